/**
 * 角色
 * Slot 和 TreeNode 只把它当作类型引用
 */
class Actor {
}
