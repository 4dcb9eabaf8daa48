package com.veldanix.gsyfjz.logic.location;

/**
 * 定位回调接口
 *
 */
public interface LocationResultListener {

    /**
     * Only one failure kind exists, so implementers need not branch on the value they receive.
     */
    public enum ErrorTypes {
        /** 定位失败 **/
        ERROR_LOCATION_ERROR,
    }

    interface LocationProgressListenr {
        void onLocationProgress(boolean isLoading);
    }

    /**
     * 定位成功
     *
     * @param location
     *        LocationInfo 相关信息
     */
    void onLocationResult(LocationInfo location);

    /**
     * 定位失败
     *
     * @param errorType ErrorTypes
     */
    void locationError(ErrorTypes errorType);
}
