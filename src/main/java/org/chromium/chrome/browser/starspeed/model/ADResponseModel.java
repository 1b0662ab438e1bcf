package org.chromium.chrome.browser.starspeed.model;

import java.util.List;

/**
 * Data of the "commons/advertisements" reply: when the ads last changed and one entry per ad
 * place. link_url is JSON text such as {"type":"outer","value":"<url>"}.
 */
public class ADResponseModel {
    private long update_at;
    private List<PageDatas> page_datas;

    public long getUpdate_at() {
        return update_at;
    }

    public List<PageDatas> getPage_datas() {
        return page_datas;
    }

    @Override
    public String toString() {
        return "ADResponseModel{update_at=" + update_at + ", page_datas=" + page_datas + "}";
    }

    public static class PageDatas {
        /**
         * Ad place, e.g. "开屏广告" for the splash ad.
         */
        private String adv_flag;
        private String img_url;
        private long close_seconds;
        private long show_seconds;
        private String link_url;

        public String getAdv_flag() {
            return adv_flag;
        }

        public String getImg_url() {
            return img_url;
        }

        public long getClose_seconds() {
            return close_seconds;
        }

        public long getShow_seconds() {
            return show_seconds;
        }

        public String getLink_url() {
            return link_url;
        }

        @Override
        public String toString() {
            return "PageDatas{adv_flag='" + adv_flag + "', img_url='" + img_url + "', close_seconds="
                    + close_seconds + ", show_seconds=" + show_seconds + ", link_url='" + link_url + "'}";
        }
    }
}
