/*
 * Plain data holder for one line entry: a node id, a numeric kind code and a display name, all
 * printed by toString().
 */
package org.chromium.chrome.browser.syrorel.connect;

public class LineModel {
    public int nodeId;//节点ID
    public int lineKind;//1-优化线路 2：伪装线路 3：干扰线路 4：青牛增强线路 5:订阅线路 6:50%优化线路
    public String nodeName;//节点名
    @Override
    public String toString() {
        return "CollectLineModel{" +
                "nodeId=" + nodeId +
                ", lineKind=" + lineKind +
                ", nodeName='" + nodeName + '\'' +
                '}';
    }
}
