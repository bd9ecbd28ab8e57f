/*
 * Holds the counters for the user page: collected items, footprints, and orders waiting to be
 * sent, received and reviewed. The three order counts line up with OrderActivity's status filters
 * waitForSend, waitForReceive and waitForReview.
 */
package com.talnovex.purchasing.module.my.bean;

import com.talnovex.purchasing.utils.BaseRet;

/**
 * v1/userInfo 的返回：收藏、足迹和各状态订单的数量
 */
public class UserInfoBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int collectNum;
        private int footprintNum;
        private int waitForSendNum;
        private int waitForReceiveNum;
        private int waitForReviewNum;

        public int getCollectNum() {
            return collectNum;
        }

        public int getFootprintNum() {
            return footprintNum;
        }

        public int getWaitForSendNum() {
            return waitForSendNum;
        }

        public int getWaitForReceiveNum() {
            return waitForReceiveNum;
        }

        public int getWaitForReviewNum() {
            return waitForReviewNum;
        }
    }
}
