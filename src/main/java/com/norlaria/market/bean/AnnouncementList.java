package com.norlaria.market.bean;

import java.util.List;

/**
 * Answer of officialAnnouncement: the notices under the data key.
 */
public class AnnouncementList {

    private List<AnnouncementBean> data;

    public List<AnnouncementBean> getData() {
        return data;
    }

    /**
     * Only description is declared, so other keys of a notice are ignored.
     */
    public static class AnnouncementBean {

        private String description;

        public String getDescription() {
            return description;
        }
    }
}
