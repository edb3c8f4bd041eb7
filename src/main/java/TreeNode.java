/**
 * Holds a kind, three counters, an Actor link, a parent and visited flags.
 */
class TreeNode {
    byte kind;
    int count = 0;
    int weight = 0;
    int score = 0;   

    Actor link;
    TreeNode parent;
    boolean[] visited;
}
