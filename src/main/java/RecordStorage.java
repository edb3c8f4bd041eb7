/*
 * Wraps a named RMS record store with save and load of single records by 1-based record ID. Each
 * call opens the store, does its work and closes it again, so the store field holds an open store
 * only during one call. Saving creates the store if it is missing; loading does not.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 记录存储类，用于管理游戏数据的持久化存储
 * 使用RMS(RecordStore)系统存储游戏状态
 */
public final class RecordStorage {
    // RMS存储对象
    private RecordStore store;
    // 存储名称
    String storeName;

   /**
    * 构造函数
    * @param name 存储名称
    */
    public RecordStorage ( String  name) {
        this.storeName = name;
    }

    /**
     * 保存记录到RMS
     * @param index 记录索引
     * @param data 要保存的数据
     * @return 存储无法打开或写入失败时返回false，否则返回true
     */
    public boolean saveRecord ( int index, final byte[] data) {
        try {
            // Passing true creates the store when it is absent; any failure leaves store null, and
            // the method returns false.
            this.store = RecordStore.openRecordStore ( this.storeName, true );
        }
        catch ( RecordStoreException exception ) {
            this.store = null;
        }
        
        // 检查存储是否打开成功
        if (this.store == null)
            return false;
        else {
            boolean saved = true;
            // An index above the current record count appends instead: with 2 records, saving
            // index 5 adds record 3. An index of 0 or less goes to the loop, matches nothing, and
            // the method still returns true.
            try {
                // 如果记录索引超出现有记录数，添加新记录
                if (index > this.store.getNumRecords ())
                    this.store.addRecord (data, 0, data.length);
                else
                    // 否则更新现有记录
                    for (int i = 1; i <= this.store.getNumRecords (); i++) {
                        // The loop stops at nothing early; it writes only at the ID equal to index
                        // and just scans the others.
                        if (i == index)
                            this.store.setRecord (i, data, 0, data.length);
                    }
            }
            catch ( RecordStoreException exception ) {
                saved = false;
            }
            
            // The store is closed even after a failed write, and a close failure only prints a
            // stack trace without changing the returned result.
            try {
                // 关闭记录存储
                if (this.store != null)
                    this.store.closeRecordStore ();
            }
            catch ( RecordStoreException exception ) {
                exception.printStackTrace ();
            }
            
            return saved;
        }
    }

    /**
     * 从RMS加载记录
     * @param index 记录索引
     * @return 加载的数据，失败返回null
     */
    public byte[] loadRecord( int index) {
        byte[] data = null;
        try {
            // Passing false means a missing store is not created, so a load before any save
            // returns null.
            this.store = RecordStore.openRecordStore ( this.storeName, false );
        }
        catch ( RecordStoreException exception ) {
            this.store = null;
        }
        
        // 检查存储是否打开成功
        if ( this.store == null )
            return null;
        else {
            try {
                // 遍历记录，查找指定索引的记录
                for ( int i = 1; i <= this.store.getNumRecords (); i++ ) {
                    if ( i == index ) {
                        // data stays null when index is outside 1 to count, or when getNumRecords
                        // or getRecord throws, because that exception is swallowed.
                        data = this.store.getRecord ( i );
                    }
                }
            }
            catch ( RecordStoreException exception ) {
            }
            
            try {
                // 关闭记录存储
                if ( this.store != null )
                    this.store.closeRecordStore ();
            }
            catch ( RecordStoreException exception ) {
                exception.printStackTrace ();
            }
            
            return data;
        }
    }
}
