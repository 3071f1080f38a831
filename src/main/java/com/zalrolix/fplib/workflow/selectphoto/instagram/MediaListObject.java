/*
 * Models one page of the Instagram media list for Gson: each media item is a DataBean, and
 * paging.next points to the following page. The fields have only getters because Gson fills them
 * by reflection.
 */
package com.zalrolix.fplib.workflow.selectphoto.instagram;

import java.util.List;

/**
 * A page of the Instagram media list, as Gson reads it from the graph API's JSON.
 */
public class MediaListObject {

    /**
     * Gson leaves a field null when its key is absent, so a response without data gives a null
     * list.
     */
    private List<DataBean> data;
    private PagingBean paging;

    public List<DataBean> getData() {
        return data;
    }

    public PagingBean getPaging() {
        return paging;
    }

    public static class DataBean {

        private String id;
        private String media_type;
        private String media_url;
        private String timestamp;

        public String getId() {
            return id;
        }

        public String getMedia_type() {
            return media_type;
        }

        public String getMedia_url() {
            return media_url;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    public static class PagingBean {

        /**
         * Null or absent on the last page, which is where a paging loop must stop.
         */
        private String next;

        public String getNext() {
            return next;
        }
    }
}
