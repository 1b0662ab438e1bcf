package org.chromium.chrome.browser.starspeed.connect;

import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.chromium.chrome.browser.syrorel.connect.LineModel;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the line (VPN node) the user is on, stored in SPUtil as
 * {"nodeInfo":{"nodeId":..,"nodeName":..,"isAuto":..,"kind":..,"abbr":..}}.
 * nodeId -1 is the automatic line of kind 1 (高级) and -2 the automatic line of kind 0 (普通);
 * with nothing stored the user is on -2.
 */
public class LineInfoManager {

    private static final String SP_CURRENT_LINE = "SP_CURRENT_LINE";
    public static final int AUTO_NODE_ID_KIND_1 = -1;
    public static final int AUTO_NODE_ID_KIND_0 = -2;
    private static final String AUTO_NODE_NAME = "智能线路";

    private final List<OnCurrentLineChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The object getCurrentLineObject hands out. Callers may change it (AutoConnectController moves
     * a stopped line to the automatic one this way); it is rebuilt from storage on each save and on
     * requestSyncCurrentLine().
     */
    private LineModel currentLine;

    private static class Holder {
        static final LineInfoManager instance = new LineInfoManager();
    }

    public static LineInfoManager getInstance() {
        return Holder.instance;
    }

    private LineInfoManager() {
    }

    public interface OnCurrentLineChangeListener {
        void onCurrentLineChange();
    }

    public void addOnCurrentLineChangeListener(OnCurrentLineChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeOnCurrentLineChangeListener(OnCurrentLineChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Stores the current line as JSON text ("" forgets it, as on logout) and tells the listeners.
     */
    public void saveCurrentLinePersistence(String json) {
        synchronized (this) {
            SPUtil.put(SP_CURRENT_LINE, json == null ? "" : json);
            currentLine = null;
        }
        ILog.e37("saveCurrentLinePersistence : " + json);
        notifyCurrentLineChange();
    }

    /**
     * The stored line, or null when none is stored or the text is not JSON.
     */
    public JSONObject getCurrentLineJSON() {
        String json = (String) SPUtil.get(SP_CURRENT_LINE, "");
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The current line, never null: the stored one, or the automatic line of kind 0 (nodeId -2).
     * lineKind is the stored "kind".
     */
    public synchronized LineModel getCurrentLineObject() {
        if (currentLine == null) {
            currentLine = fromJson(getCurrentLineJSON());
        }
        return currentLine;
    }

    /**
     * With a line: that line (the one a connect was just requested for) becomes the current line
     * and the listeners are told. With null: the stored line is read again, dropping changes made
     * to the object handed out, and the listeners are told, so views show the stored line.
     */
    public void requestSyncCurrentLine(LineModel lineModel) {
        if (lineModel == null) {
            requestSyncCurrentLine();
            return;
        }
        ILog.e37("requestSyncCurrentLine : " + lineModel);
        saveCurrentLinePersistence(toJson(lineModel).toString());
    }

    /**
     * Reads the stored line again and tells the listeners (after login, or when a connect found
     * no usable line).
     */
    public void requestSyncCurrentLine() {
        synchronized (this) {
            currentLine = null;
        }
        notifyCurrentLineChange();
    }

    /**
     * Matches the line to the user's level: a level 1 user (普通会员) on a line of any kind but 0 is
     * moved to the automatic line of kind 0 (nodeId -2). Level 2 (高级会员) may use every kind and
     * keeps its line; for other levels no line is connected, so nothing changes.
     */
    public void changeNodeIfLineNoMatchUserLeaver() {
        int userLevel = UserInfoManager.getInstance().getUserLevel();
        LineModel line = getCurrentLineObject();
        if (userLevel == 1 && line.lineKind != 0) {
            ILog.e37("changeNodeIfLineNoMatchUserLeaver: level 1 on kind " + line.lineKind
                    + ", moving to the automatic line");
            LineModel auto = new LineModel();
            auto.nodeId = AUTO_NODE_ID_KIND_0;
            auto.lineKind = 0;
            auto.nodeName = AUTO_NODE_NAME;
            saveCurrentLinePersistence(toJson(auto).toString());
        }
    }

    private void notifyCurrentLineChange() {
        for (OnCurrentLineChangeListener listener : listeners) {
            listener.onCurrentLineChange();
        }
    }

    private static LineModel fromJson(JSONObject json) {
        LineModel line = new LineModel();
        JSONObject node = json == null ? null : json.optJSONObject("nodeInfo");
        if (node == null) {
            line.nodeId = AUTO_NODE_ID_KIND_0;
            line.lineKind = 0;
            line.nodeName = AUTO_NODE_NAME;
            return line;
        }
        line.nodeId = node.optInt("nodeId", AUTO_NODE_ID_KIND_0);
        line.lineKind = node.optInt("kind", 0);
        line.nodeName = node.optString("nodeName", AUTO_NODE_NAME);
        return line;
    }

    /**
     * The stored form of a line. abbr (the flag image of a node) is kept from the stored line when
     * the node is the same one.
     */
    private JSONObject toJson(LineModel line) {
        JSONObject node = new JSONObject();
        try {
            boolean isAuto = line.nodeId == AUTO_NODE_ID_KIND_1 || line.nodeId == AUTO_NODE_ID_KIND_0;
            String abbr = "";
            JSONObject stored = getCurrentLineJSON();
            JSONObject storedNode = stored == null ? null : stored.optJSONObject("nodeInfo");
            if (!isAuto && storedNode != null && storedNode.optInt("nodeId") == line.nodeId) {
                abbr = storedNode.optString("abbr");
            }
            node.put("nodeId", line.nodeId);
            node.put("nodeName", isAuto ? AUTO_NODE_NAME : (line.nodeName == null ? "" : line.nodeName));
            node.put("isAuto", isAuto);
            node.put("kind", line.lineKind);
            node.put("abbr", abbr);
            return new JSONObject().put("nodeInfo", node);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
