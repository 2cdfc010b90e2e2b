/*
 * Carries the result of one network call: an error code and message, the returned data, extra data
 * of the same type, and a parameter map created on first use. setErrorMsg copies ErrorCode and
 * ErrorInfo from a parsed CAtXMLItem, after which isSuccess is true only when the code is "0".
 */
package com.calrerex.pocketmoney.xml;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络传输通用的数据
 */
public class DataExchange<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String SUCCESS = "0"; // 无错误
    public static final String UPLOAD_INVALID_FILE = "upload_invalid_file"; // 分段上传的文件分段序号信息和源文件不符
    public static final String UPLOAD_NET_ERROR = "upload_net_error"; // 分段上传的文件出现上传出错

    private String errorCode;
    private String errorInfo;

    private T backData; // 返回的数据
    private Map<String, Object> params;
    private T otherData; // 其他数据

    public boolean isSuccess() {
        return SUCCESS.equals(getErrorCode());
    }
    public boolean isUploadInvalidFile() {
        // True only when otherData is a String equal to the constant, because String equals only
        // matches another String.
        return UPLOAD_INVALID_FILE.equals(otherData);
    }
    public boolean isUploadNetError() {
        return UPLOAD_NET_ERROR.equals(otherData);
    }

    public Map<String, Object> getParams() {
        // The map is created on first access, so getParams never returns null and callers may add
        // to it directly.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        return params;
    }

    public T getOtherData() {
        return otherData;
    }

    public void setOtherData(T otherData) {
        this.otherData = otherData;
    }

    public T getBackData() {
        return backData;
    }

    public void setBackData(T backData) {
        this.backData = backData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * 获取XML里面的错误码和错误信息
     * @param cAtXMLItem
     */
    public void setErrorMsg(CAtXMLItem cAtXMLItem) {
        // GetProp returns "" for a missing field, so a response without ErrorCode counts as not
        // successful.
        setErrorCode(cAtXMLItem.GetProp("ErrorCode"));
        setErrorInfo(cAtXMLItem.GetProp("ErrorInfo"));
    }
    
    
}
