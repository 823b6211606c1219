/*
 * Holds the data part of a sign-in status reply: whether today's sign-in is done, the remaining
 * and total counts, an amount and the past records. There are no setters, so fields are filled by
 * reflection when Gson parses the reply in BaseCallback.
 */
package com.calvalix.im.bean;

import java.util.List;

public class SignInStatus {

    private boolean done;
    private int surplusCount;
    private int totalCount;
    private String money;
    private List<RecordsBean> records;

    public boolean isDone() {
        return done;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMoney() {
        return money;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One past sign-in. Money is kept as text, so a JSON number such as 1.23 arrives as "1.23".
     */
    public static class RecordsBean {
        private String date;
        private String money;

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }
    }
}
