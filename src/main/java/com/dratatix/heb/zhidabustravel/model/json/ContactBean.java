/*
 * ContactBean itself holds no fields; each entry is a nested ContactListBean pairing a display
 * name with its number, read and written through getters and setters.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 服务电话列表。
 */
public class ContactBean {

    public static class ContactListBean {

        private String name;
        /** 电话号码 */
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
