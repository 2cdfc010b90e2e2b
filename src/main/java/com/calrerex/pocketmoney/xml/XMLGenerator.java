/*
 * Builds the request XML string for each server call. Every method creates a fresh CAtXMLItem,
 * sets m_strName to the request name, adds parameters in a fixed order and returns GetXML. The
 * output is always the declaration followed by a Body element holding the name and a Param list.
 * Nothing is kept between calls except the one shared instance, and device values are read from
 * SysEnv each time a request is built. Only IntegralUp adds a signature, computed from its own
 * parameters.
 */
package com.calrerex.pocketmoney.xml;

import com.calrerex.pocketmoney.common.tool.ToolString;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.util.EncryptUtil;

public class XMLGenerator {

    /**
     * The instance is created when the class loads, and the private constructor makes getInstance
     * the only way to obtain it.
     */
    private static final XMLGenerator instance = new XMLGenerator();

    private XMLGenerator() { }

    public static XMLGenerator getInstance() {
        return instance;
    }

    /**
     * 用户登录(账户 密码) UserLogin
     * @param account
     * @param password
     * @return
     */
    public String UserLogin(String account, String password) {
        // SetParam htmlEncodes values, so a password such as a&b is sent as a&amp;b inside the
        // Password element.
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "UserLogin";
        cAtXMLItem.SetParam("UserName", account);
        cAtXMLItem.SetParam("Password", password);
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 自动登录  AutoLogin
     * @return
     */
    public String AutoLogin() {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "AutoLogin";
        // SysEnv.DEVICE_ID is read when the request is built, so it must be set by then. A null is
        // written as the text null.
        cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
        cAtXMLItem.SetParam("System", "android");
        return cAtXMLItem.GetXML();
    }

    /**
     * 获取用户详情
     * @param account
     * @return
     */
    public String UserDetails(String account){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetUserDetails";
        cAtXMLItem.SetParam("UserName", account);
        return cAtXMLItem.GetXML();
    }
    

    /**
     * 用户注册 UserRegister
     * @param account
     * @param password
     * @return
     */
    public String UserRegister(String account, String password,String strDeviceId) {
        // Unlike UserLogin, the account goes into a Phone element here, and the device id comes
        // from the caller rather than from SysEnv.
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "UserRegister";
        cAtXMLItem.SetParam("Phone", account);
        cAtXMLItem.SetParam("Password", password);
        cAtXMLItem.SetParam("Device", strDeviceId);
        cAtXMLItem.SetParam("System", "android");
        cAtXMLItem.SetParam("MachineType", SysEnv.MODEL_NUMBER);
        return cAtXMLItem.GetXML();
    }

    /**
     * 判断账号是否存在 FindOrUpdatePassword
     * @param account
     * @return
     */
    public String IsExistAccount(String account) {
        // ModifyPassword sends the same request name with Type 2 and an added Password. Only the
        // Type value and the extra element tell the two requests apart in the output.
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "FindOrUpdatePassword";
        cAtXMLItem.SetParam("Phone", account);
        cAtXMLItem.SetParam("Type", "1");
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 修改密码
     * @param account
     * @param newPassword
     * @return
     */
    public String ModifyPassword(String account, String newPassword){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "FindOrUpdatePassword";
    	cAtXMLItem.SetParam("Phone", account);
    	cAtXMLItem.SetParam("Type", "2");
    	cAtXMLItem.SetParam("Password", newPassword);
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 发送验证码 SendCaptcha
     * @param phoneNum
     * @param validateCode
     * @return
     */
    public String SendValidateCode(String phoneNum, String validateCode) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        // The code is passed to the server in the Code element next to the phone number. Nothing
        // here generates or checks it.
        cAtXMLItem.m_strName = "SendCaptcha";
        cAtXMLItem.SetParam("Phone", phoneNum);
        cAtXMLItem.SetParam("Code", validateCode);
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 意见反馈 FeedBack
     * @param account
     * @param content
     * @return
     */
    public String FeedBack(String account,String content){
    	    // Content goes through SetParamCDATA, so feedback text keeps its markup characters
    	    // unescaped, while the other fields are htmlEncoded. The account is sent twice, as
    	    // Account and as Phone, and Score is fixed at 0.
    	    CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "AddFeedBack";
        cAtXMLItem.SetParam("AppName", "零花钱");
        cAtXMLItem.SetParam("Score", "0");
        cAtXMLItem.SetParamCDATA("Content", content);
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Phone", account);
        return cAtXMLItem.GetXML();
    }

    /**
     * 检查版本更新 GetAppVersion
     * @return
     */
    public String GetVersion() {
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetAppVersion";
        // System is the code 2 here, whereas AutoLogin and UserRegister send the word android.
        cAtXMLItem.SetParam("System", "2");
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 获取省级列表 GetCityList
     * @return
     */
    public String GetProvinceList(){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetCityList";
        // GetCityList sends the same request name with a province id as Parent in place of 0.
        cAtXMLItem.SetParam("Parent", "0");
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 获取市级列表
     * @param proviceId
     * @return
     */
    public String GetCityList(String proviceId){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetCityList";
        cAtXMLItem.SetParam("Parent", proviceId);
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 更新用户信息
     * @param account
     * @param name
     * @param cityAddr
     * @param addr
     * @return
     */
    public String UpdateUserInfo(String account, String name, String cityAddr, String addr){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "UpdateUserInfo";
    	cAtXMLItem.SetParam("Account", account);
    	// Null fields are left out entirely rather than sent empty, so one field can be updated at
    	// a time. The city goes into an element named CityArr.
    	if(name!=null){
    		cAtXMLItem.SetParam("Name", name);
    	}
    	if(cityAddr!=null){
    		cAtXMLItem.SetParam("CityArr", cityAddr);
    	}
    	if(addr!=null){
    		cAtXMLItem.SetParam("Addr", addr);
    	}
    	return cAtXMLItem.GetXML();
    }
    
    /**
     * 获取任务列表
     * @param account
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public String GetTaskList(String account, int pageIndex, int pageSize){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "GetAssignmentList";
    	// A null account is left out, leaving only the device id in the request to identify the
    	// caller. The page size element is spelled Pagesize, here and in every other paged request
    	// in this class.
    	if(account!=null){
    		cAtXMLItem.SetParam("Account", account);
    	}
    	cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
    	cAtXMLItem.SetParam("Platform", "0");
    	cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
    	cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
    	return cAtXMLItem.GetXML();
    }
    
    /**
     * 获取任务详情
     * @param guid
     * @return
     */
    public String GetTaskDetail(String guid){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "GetAssignmentDetails";
    	cAtXMLItem.SetParam("GUID", guid);
    	return cAtXMLItem.GetXML();
    }
    
    
    /**
     * 接任务
     * @param guid
     * @return
     */
    public String StartTask(String guid, String account){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "AddAssignmentTrade";
    	// The task id is sent as AGUID here, while GetTaskDetail and ConfirmTask send it as GUID.
    	cAtXMLItem.SetParam("AGUID", guid);
    	cAtXMLItem.SetParam("Account", account);
    	cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
    	return cAtXMLItem.GetXML();
    }
    
    
    /**
     * 确认任务
     * @param guid
     * @return
     */
    public String ConfirmTask(String guid, String account){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "ConfirmAssignmentTrade";
    	cAtXMLItem.SetParam("GUID", guid);
    	cAtXMLItem.SetParam("Account", account);
    	cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
    	return cAtXMLItem.GetXML();
    }
    
    /**
     * 获取已领取列表
     * @param account
     * @param pageIndex
     * @param pageSize
     * @param date
     * @return
     */
    public String GetFinishedRecordList(String account, int pageIndex, int pageSize, String date){
    	CAtXMLItem cAtXMLItem = new CAtXMLItem();
    	cAtXMLItem.m_strName = "GetAssignmentTradeList";
    	cAtXMLItem.SetParam("Account", account);
    	cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
    	cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
    	// With a non-empty date, StartTime and LastTime carry the same value, so the range starts
    	// and ends on one date. Without a date both elements are left out.
    	if(!ToolString.isEmpty(date)){
    		cAtXMLItem.SetParam("StartTime", date);
    		cAtXMLItem.SetParam("LastTime", date);
    	}
    	return cAtXMLItem.GetXML();
    }
    
    /**
     * 用户提现 UserWithdraw
     * 
     * @param account
     * @param money
     * @return
     */
    public String UserWithdraw(String account, String money) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "UserWithdraw";
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Money", money);
        // PayForm is fixed at 3 and Platform at 0, whereas WithdrawByUser takes PayForm from the
        // caller and identifies the user by UserId.
        cAtXMLItem.SetParam("PayForm", "3");
        cAtXMLItem.SetParam("Platform", "0");
        return cAtXMLItem.GetXML();
    }
    
    /**
     * 给用户加零花钱 IntegralUp
     * 
     * @param account
     * @param integral
     * @param source
     * @return
     */
    public String IntegralUp(String account, String integral, String source) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "IntegralUp";
        // SetParamEx adds the escaped element and also records the raw value for signing, so these
        // three calls must come before GetSignedString. Sign itself is added with plain SetParam
        // and never enters its own input. Its value is the EncryptUtil.MD5 result, upper-cased, of
        // a string such as Account=a&Integral=5&Source=s&key= plus the API key. An empty value
        // drops out of the signed string but still appears as an element.
        cAtXMLItem.SetParamEx("Account", account);
        cAtXMLItem.SetParamEx("Integral", integral);
        cAtXMLItem.SetParamEx("Source", source);
        cAtXMLItem.SetParam("Sign", EncryptUtil.MD5(cAtXMLItem.GetSignedString()).toUpperCase());
        return cAtXMLItem.GetXML();
    }
    
    /**
     * Page index and size are sent as decimal strings, and Platform 0 is the same value that the
     * task and withdraw requests send.
     */
    public String GetApplication(int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetApplication";
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
        cAtXMLItem.SetParam("Platform", "0");
        return cAtXMLItem.GetXML();
    }
    
    public String GetIntegralLogList(String account, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetPayLogList";
        // The request name sent is GetPayLogList, which differs from the method name.
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }
    
    public String GetLotteryRecord(String account, String isLottery, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetLotteryRecord";
        cAtXMLItem.SetParam("Account", account);
        // The isLottery argument is sent in an element named IsWinning.
        cAtXMLItem.SetParam("IsWinning", isLottery);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }
    
    public String CheckScratchOffCode(String code) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "CheckScratchOffCode";
        cAtXMLItem.SetParam("Code", code);
        return cAtXMLItem.GetXML();
    }
    
    public String AddInvitation(String account, String code) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "AddInvitation";
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Code", code);
        return cAtXMLItem.GetXML();
    }
    // ---------------- 任务中心

    /**
     * 广告条列表 GetBannerList
     * @param type 广告位置, 任务中心顶部为600
     */
    public String GetBannerList(int type) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetBannerList";
        cAtXMLItem.SetParam("Type", String.valueOf(type));
        return cAtXMLItem.GetXML();
    }

    /**
     * 任务中心的任务列表(含网页任务) GetTaskCenterList
     */
    public String GetTaskCenterList(String phone, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetTaskCenterList";
        // This request and GetTaskCenterRecordList identify the user by Phone, while the step-task
        // requests below use UserId.
        cAtXMLItem.SetParam("Phone", phone);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    /**
     * 任务中心的任务记录(做过的任务) GetTaskCenterRecordList
     */
    public String GetTaskCenterRecordList(String phone, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetTaskCenterRecordList";
        cAtXMLItem.SetParam("Phone", phone);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }

    /**
     * 任务详情(含步骤和截图) GetTaskStepDetail
     */
    public String GetTaskStepDetail(String userId, String guid) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetTaskStepDetail";
        cAtXMLItem.SetParam("UserId", userId);
        cAtXMLItem.SetParam("GUID", guid);
        return cAtXMLItem.GetXML();
    }

    /**
     * 用户编号接任务 AddTaskStepTrade
     */
    public String StartStepTask(String guid, String userId) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "AddTaskStepTrade";
        // As in StartTask, the task id is sent as AGUID and the device id is added.
        cAtXMLItem.SetParam("AGUID", guid);
        cAtXMLItem.SetParam("UserId", userId);
        cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
        return cAtXMLItem.GetXML();
    }

    /**
     * 提交完成的任务步骤 SubmitTaskStep
     */
    public String SubmitTaskStep(String userId, String stepCode, String guid) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "SubmitTaskStep";
        cAtXMLItem.SetParam("UserId", userId);
        // stepCode is sent in a Code element, next to the task id sent as AGUID.
        cAtXMLItem.SetParam("Code", stepCode);
        cAtXMLItem.SetParam("AGUID", guid);
        return cAtXMLItem.GetXML();
    }

    /**
     * 新手任务列表 GetNewbieTaskList
     */
    public String GetNewbieTaskList(String account) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetNewbieTaskList";
        cAtXMLItem.SetParam("Account", account);
        return cAtXMLItem.GetXML();
    }

    /**
     * 微信登录 WxLogin: 以 unionId 找到(或新建)账户
     */
    public String WxLogin(String openId, String nickName, String sex, String city, String province,
            String country, String headImgUrl, String unionId) {
        // Every profile field passes through SetParam. A null field is written as the text null,
        // and markup characters in a nickname or avatar URL are escaped.
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "WxLogin";
        cAtXMLItem.SetParam("OpenId", openId);
        cAtXMLItem.SetParam("NickName", nickName);
        cAtXMLItem.SetParam("Sex", sex);
        cAtXMLItem.SetParam("City", city);
        cAtXMLItem.SetParam("Province", province);
        cAtXMLItem.SetParam("Country", country);
        cAtXMLItem.SetParam("HeadImgUrl", headImgUrl);
        cAtXMLItem.SetParam("UnionId", unionId);
        cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
        return cAtXMLItem.GetXML();
    }

    /**
     * 登录解锁 LoginUnlock: 本设备解锁该手机号的账户
     */
    public String LoginUnlock(String phone) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "LoginUnlock";
        cAtXMLItem.SetParam("Phone", phone);
        // The device id is read from SysEnv at build time, as in the other device-bound requests.
        cAtXMLItem.SetParam("Device", SysEnv.DEVICE_ID);
        return cAtXMLItem.GetXML();
    }

    /**
     * 绑定手机号并设置密码 BindPhone
     */
    public String BindPhone(String account, String phone, String password) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "BindPhone";
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("Phone", phone);
        // The password is escaped like every SetParam value, so its text matches what UserLogin
        // would send for the same password.
        cAtXMLItem.SetParam("Password", password);
        return cAtXMLItem.GetXML();
    }

    /**
     * 绑定支付宝 BindAlipay
     */
    public String BindAlipay(String account, String realName, String aliAccount) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "BindAlipay";
        cAtXMLItem.SetParam("Account", account);
        cAtXMLItem.SetParam("RealName", realName);
        // The Alipay account is sent in an element named AliPayAccount, next to the real name.
        cAtXMLItem.SetParam("AliPayAccount", aliAccount);
        return cAtXMLItem.GetXML();
    }

    /**
     * 提现记录 GetWithdrawList
     */
    public String GetWithdrawList(String userId) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetWithdrawList";
        // Only UserId is sent, with no paging parameters, unlike the other list requests.
        cAtXMLItem.SetParam("UserId", userId);
        return cAtXMLItem.GetXML();
    }

    /**
     * 按用户Id提现 WithdrawByUser, payForm: 3 = 微信, 1 = 支付宝
     */
    public String WithdrawByUser(String userId, String money, String payForm) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "WithdrawByUser";
        cAtXMLItem.SetParam("UserId", userId);
        cAtXMLItem.SetParam("Money", money);
        cAtXMLItem.SetParam("PayForm", payForm);
        cAtXMLItem.SetParam("Platform", "0");
        return cAtXMLItem.GetXML();
    }

    // ---------------- 消息和积分记录

    /**
     * 消息列表 GetNoticeList: 有用户id时为该用户的消息, 否则为系统消息
     */
    public String GetNoticeList(String userId) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetNoticeList";
        // A null userId gives Type 2 with no UserId element. Any other value, even an empty
        // string, gives Type 1 plus UserId.
        cAtXMLItem.SetParam("Type", userId == null ? "2" : "1");
        if (userId != null) {
            cAtXMLItem.SetParam("UserId", userId);
        }
        return cAtXMLItem.GetXML();
    }

    /**
     * 积分记录的筛选页 GetScoreFilterList
     */
    public String GetScoreFilterList(String type) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetScoreFilterList";
        cAtXMLItem.SetParam("Type", type);
        return cAtXMLItem.GetXML();
    }

    /**
     * 按筛选条件分页的积分记录 GetScoreRecordList
     */
    public String GetScoreRecordList(String userId, String condition, int pageIndex, int pageSize) {
        CAtXMLItem cAtXMLItem = new CAtXMLItem();
        cAtXMLItem.m_strName = "GetScoreRecordList";
        cAtXMLItem.SetParam("UserId", userId);
        // condition is sent as a single escaped string, so any structure inside it reaches the
        // server only as text.
        cAtXMLItem.SetParam("Condition", condition);
        cAtXMLItem.SetParam("PageIndex", String.valueOf(pageIndex));
        cAtXMLItem.SetParam("Pagesize", String.valueOf(pageSize));
        return cAtXMLItem.GetXML();
    }
}
