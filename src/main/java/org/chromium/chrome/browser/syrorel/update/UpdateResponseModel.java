/*
 * Holds the parsed reply of the update check as plain strings in two sections, versions and
 * settings. The outer fromJson parses the reply object and fetches each section it finds as a
 * string. It hands that string to the matching inner class's fromJson, which parses it again and
 * fills the fields through its setters. Each fromJson fills the object it is called on and returns
 * it, so callers chain it on a new instance. A parse failure is printed and leaves the fields read
 * so far set and the rest null.
 */
package org.chromium.chrome.browser.syrorel.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both sections stay null until fromJson finds their keys, and UpdateUtils treats a null settings
 * section as no update.
 */
public class UpdateResponseModel {
    private VersionInfos version_infos;
    private Settings settings;

    public VersionInfos getVersion_infos() {
        return version_infos;
    }

    public void setVersion_infos(VersionInfos version_infos) {
        this.version_infos = version_infos;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }


    @Override
    public String toString() {
        return "UpdateResponseModel{" +
                "version_infos=" + version_infos +
                ", settings=" + settings +
                '}';
    }

    public  UpdateResponseModel fromJson(String json) {
        try {
            JSONObject jsonData = new JSONObject(json);
            // The key test is a substring search on the raw text, not a key lookup. If the name
            // appears only inside some value, getString throws, the exception is caught, and every
            // field not yet read stays null.
            if (json.contains("version_infos")) {
                setVersion_infos( new VersionInfos().fromJson( jsonData.getString("version_infos") ) );
            }

            // A JSONException from getString for version_infos skips this block too, since both
            // reads sit in the same try.
            if (json.contains("settings")) {
                setSettings( new Settings().fromJson( jsonData.getString("settings") ) );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns this even after a failure, so a failed parse shows only as null fields.
        return this;
    }


    /**
     * Android, Mac and PC version strings, with the Android one read as a name and a number joined
     * by "|".
     */
    private class VersionInfos {

        private String ANDROID_VERSION;
        private String MAC_VERSION;
        private String PC_VERSION;

        public String getANDROID_VERSION() {
            return ANDROID_VERSION;
        }

        public void setANDROID_VERSION(String ANDROID_VERSION) {
            this.ANDROID_VERSION = ANDROID_VERSION;
        }

        public String getMAC_VERSION() {
            return MAC_VERSION;
        }

        public void setMAC_VERSION(String MAC_VERSION) {
            this.MAC_VERSION = MAC_VERSION;
        }

        public String getPC_VERSION() {
            return PC_VERSION;
        }

        public void setPC_VERSION(String PC_VERSION) {
            this.PC_VERSION = PC_VERSION;
        }

        /**
         * Returns the part before the first "|", so "1.2.0|120" gives "1.2.0". A null value or one
         * without "|" gives "", never null.
         */
        public String getVersionName() {
            String versionName = "";
            if (ANDROID_VERSION != null && ANDROID_VERSION.contains("|")) {
                versionName = ANDROID_VERSION.split("\\|")[0];
            }
            return versionName;
        }

        /**
         * Returns the part after the first "|", so "1.2.0|120" gives "120". A null value or one
         * without "|" gives "".
         */
        public String getVersionNo() {
            String versionName = "";
            if (ANDROID_VERSION != null && ANDROID_VERSION.contains("|")) {
                versionName = ANDROID_VERSION.split("\\|")[1];
            }
            return versionName;
        }


        @Override
        public String toString() {
            return "VersionInfos{" +
                    "ANDROID_VERSION='" + ANDROID_VERSION + '\'' +
                    ", MAC_VERSION='" + MAC_VERSION + '\'' +
                    ", PC_VERSION='" + PC_VERSION + '\'' +
                    '}';
        }

        /**
         * Follows the outer fromJson: each key found by the substring test is copied with
         * getString, and a JSONException stops the reading of the keys after it.
         */
        public  VersionInfos fromJson(String json) {
            try {
                JSONObject jsonData = new JSONObject(json);
                if (json.contains("ANDROID_VERSION")) {
                    setANDROID_VERSION( jsonData.getString("ANDROID_VERSION") );
                }
                if (json.contains("MAC_VERSION")) {
                    setMAC_VERSION( jsonData.getString("MAC_VERSION") );
                }
                if (json.contains("PC_VERSION")) {
                    setPC_VERSION( jsonData.getString("PC_VERSION") );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }
    }

    /**
     * Data for the update decision. IS_UPDATE "0" means no update to UpdateUtils, ANDROID_VERSION
     * uses the same "name|number" form as VersionInfos, and UPDATE_URL is the package to download.
     */
    public class Settings {
        private String UI_CONTROL;
        private String ANDROID_VERSION;
        private String UPDATE_URL;
        private String UPDATE_CONTENT;
        private String IS_UPDATE;

        public String getANDROID_VERSION() {
            return ANDROID_VERSION;
        }

        public void setANDROID_VERSION(String ANDROID_VERSION) {
            this.ANDROID_VERSION = ANDROID_VERSION;
        }

        public String getUI_CONTROL() {
            return UI_CONTROL;
        }

        public void setUI_CONTROL(String UI_CONTROL) {
            this.UI_CONTROL = UI_CONTROL;
        }

        public String getUPDATE_URL() {
            return UPDATE_URL;
        }

        public void setUPDATE_URL(String UPDATE_URL) {
            this.UPDATE_URL = UPDATE_URL;
        }

        public String getUPDATE_CONTENT() {
            return UPDATE_CONTENT;
        }

        public void setUPDATE_CONTENT(String UPDATE_CONTENT) {
            this.UPDATE_CONTENT = UPDATE_CONTENT;
        }

        public String getIS_UPDATE() {
            return IS_UPDATE;
        }

        public void setIS_UPDATE(String IS_UPDATE) {
            this.IS_UPDATE = IS_UPDATE;
        }

        /**
         * UpdateUtils compares this name with the installed version, and an empty result counts as
         * no update.
         */
        public String getVersionName() {
            String  versionName = "";
            if (ANDROID_VERSION != null && ANDROID_VERSION.contains("|")) {
                versionName = ANDROID_VERSION.split("\\|")[0];
            }
            return versionName;
        }

        public String getVersionNo() {
            String  versionName = "";
            if (ANDROID_VERSION != null && ANDROID_VERSION.contains("|")) {
                versionName = ANDROID_VERSION.split("\\|")[1];
            }
            return versionName;
        }


        @Override
        public String toString() {
            return "Settings{" +
                    "UI_CONTROL='" + UI_CONTROL + '\'' +
                    ", ANDROID_VERSION='" + ANDROID_VERSION + '\'' +
                    ", UPDATE_URL='" + UPDATE_URL + '\'' +
                    ", UPDATE_CONTENT='" + UPDATE_CONTENT + '\'' +
                    ", IS_UPDATE='" + IS_UPDATE + '\'' +
                    '}';
        }

        /**
         * Reads ANDROID_VERSION first and IS_UPDATE last, and a JSONException on one key leaves it
         * and every later key unset. For example, a failing UPDATE_URL leaves UPDATE_CONTENT and
         * IS_UPDATE null.
         */
        public  Settings fromJson(String json) {
            try {
                JSONObject jsonData = new JSONObject(json);
                if (json.contains("ANDROID_VERSION")) {
                    setANDROID_VERSION( jsonData.getString("ANDROID_VERSION") );
                }
                if (json.contains("UI_CONTROL")) {
                    setUI_CONTROL(  jsonData.getString("UI_CONTROL"));
                }
                if (json.contains("UPDATE_URL")) {
                    setUPDATE_URL(  jsonData.getString("UPDATE_URL"));
                }
                if (json.contains("UPDATE_CONTENT")) {
                    setUPDATE_CONTENT(  jsonData.getString("UPDATE_CONTENT"));
                }
                if (json.contains("IS_UPDATE")) {
                    setIS_UPDATE(  jsonData.getString("IS_UPDATE"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }


    }
}
