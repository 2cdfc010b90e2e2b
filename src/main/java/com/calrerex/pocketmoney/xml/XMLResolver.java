/*
 * Turns server XML responses into app entities. Each public Resolve method parses the string with
 * CAdXMLMgr.ParseXmlString and wraps the parsed root in a DataExchange through setErrorMsg. Most
 * then walk the root's "Table" rows and copy named properties onto entities attached with
 * setBackData. Every list resolver checks isSuccess first and attaches a list, possibly empty,
 * only on success, while ResolveUserLogin, ResolveAutoLogin, ResolveUserDetail, ResolveStartTask,
 * ResolveUploadFile and ResolveTaskDetail map rows without checking the status. The class holds no
 * fields beyond its singleton, and ResolveUserDetail alone writes into shared state, the account
 * object held by AppManager.
 */
package com.calrerex.pocketmoney.xml;

import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.common.model.TaskEntity;
import com.calrerex.pocketmoney.entity.BannerEntity;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntCity;
import com.calrerex.pocketmoney.entity.EntLottery;
import com.calrerex.pocketmoney.entity.EntProvince;
import com.calrerex.pocketmoney.entity.EntRecord;
import com.calrerex.pocketmoney.entity.EntScoreRecord;
import com.calrerex.pocketmoney.entity.EntTask;
import com.calrerex.pocketmoney.entity.EntTaskDetail;
import com.calrerex.pocketmoney.entity.NoticeEntity;
import com.calrerex.pocketmoney.entity.TaskStep;
import com.calrerex.pocketmoney.entity.WithdrawRecord;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.EntUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务端返回的xml
 *
 */
public class XMLResolver {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check, and the
     * same object is returned on every call.
     */
    private final static XMLResolver instance = new XMLResolver();

    /**
     * Private so that the field above stays the only instance.
     */
    private XMLResolver() {

    }

    public static XMLResolver getInstance() {
        return instance;
    }

    /**
     * 获得承载数据的DataExchange对象
     *
     * @param item 解析后的xmlItem
     * @return 承载对象
     */
    private <T> DataExchange<T> getDataExchange(CAtXMLItem item) {
        // The type parameter is inferred at each call site, but the public resolvers store the
        // result in a raw DataExchange, so any entity, string or list can later be attached as
        // back data.
        DataExchange<T> dataExg = new DataExchange<>();
        // The whole parsed root is passed here before any row is read; the isSuccess checks in the
        // resolvers below are made on this carrier after this call.
        dataExg.setErrorMsg(item);
        return dataExg;
    }

    /**
     * 获得解析后的XMLItem数据列表
     *
     * @param cAtXMLItem 解析xmlString后返回的对象
     * @return 数据列表
     */
    private List<CAtXMLItem> getItemList(CAtXMLItem cAtXMLItem) {
        // Data rows sit under the root's "Table" properties; each resolver iterates this list, so
        // a response without such entries runs no loop body and builds no entity.
        return cAtXMLItem.GetPropList("Table");
    }

    /**
     * 基本xml解析，适用于无result以外数据的返回
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveBase(String strXML) {
        // Used when only the status matters: no rows are read and no back data is set, so callers
        // should rely on the carrier's status alone.
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        return getDataExchange(cAtXMLItem);
    }

    /**
     * 用户登录的xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveUserLogin(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // No isSuccess check: rows are mapped whatever the status. setBackData is called once per
        // row with a fresh EntAccount and never when there are no rows, so a response without rows
        // leaves the back data unset.
        for (CAtXMLItem table : getItemList(cAtXMLItem)) {

            EntAccount entAccount = new EntAccount();
            entAccount.setId(table.GetProp("Id"));
            entAccount.setAccount(table.GetProp("Account"));
            entAccount.setName(table.GetProp("Name"));
            entAccount.setStatus(table.GetProp("Status"));
            entAccount.setPhone(table.GetProp("Phone"));
            // The server field AllMoney feeds the money property, HeadPortrait feeds the avatar
            // and WXAccount the WeChat account field.
            entAccount.setMoney(table.GetProp("AllMoney"));
            entAccount.setSex(table.GetProp("Sex"));
            entAccount.setAvatar(table.GetProp("HeadPortrait"));
            entAccount.setIntegral(table.GetProp("Integral"));
            entAccount.setWxAccount(table.GetProp("WXAccount"));
            entAccount.setInvitationCode(table.GetProp("InvitationCode"));
            dataExchange.setBackData(entAccount);
        }

        return dataExchange;
    }


    /**
     * 自动登录的xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveAutoLogin(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // Same row mapping as ResolveUserLogin plus PwdType; when account fields change, both
        // parsers need the same edit to stay in step.
        for (CAtXMLItem table : getItemList(cAtXMLItem)) {

            EntAccount entAccount = new EntAccount();
            entAccount.setId(table.GetProp("Id"));
            entAccount.setAccount(table.GetProp("Account"));
            entAccount.setName(table.GetProp("Name"));
            entAccount.setStatus(table.GetProp("Status"));
            entAccount.setPhone(table.GetProp("Phone"));
            entAccount.setMoney(table.GetProp("AllMoney"));
            entAccount.setSex(table.GetProp("Sex"));
            entAccount.setAvatar(table.GetProp("HeadPortrait"));
            entAccount.setIntegral(table.GetProp("Integral"));
            entAccount.setWxAccount(table.GetProp("WXAccount"));
            entAccount.setInvitationCode(table.GetProp("InvitationCode"));
            // PwdType is read only by this parser, so accounts built by the plain login parse
            // leave this property unset.
            entAccount.setPwdtype(table.GetProp("PwdType"));
            dataExchange.setBackData(entAccount);
        }

        return dataExchange;
    }

    /**
     * 用户详细信息的xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveUserDetail(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // Unlike the login parsers this writes into the object returned by AppManager.getAccount
        // instead of a new one, so every holder of that object sees the new values, and that same
        // object is then set as back data. Rows are read even on a failed status, and with no rows
        // the stored account is left unchanged.
        for (CAtXMLItem table : getItemList(cAtXMLItem)) {

            // 更新当前登录账户的信息
            EntAccount entAccount = AppManager.getAccount();
            entAccount.setId(table.GetProp("Id"));
            entAccount.setAccount(table.GetProp("Account"));
            entAccount.setName(table.GetProp("Name"));
            entAccount.setStatus(table.GetProp("Status"));
            entAccount.setPhone(table.GetProp("Phone"));
            entAccount.setMoney(table.GetProp("AllMoney"));
            entAccount.setSex(table.GetProp("Sex"));
            entAccount.setAvatar(table.GetProp("HeadPortrait"));
            // The server field is named CityArr and is stored as the city address, separate from
            // the plain Addr field below.
            entAccount.setCityAddr(table.GetProp("CityArr"));
            entAccount.setAddr(table.GetProp("Addr"));
            entAccount.setCreateTime(table.GetProp("CreateTime"));
            entAccount.setLoginTime(table.GetProp("LoginTime"));
            entAccount.setWxAccount(table.GetProp("WXAccount"));
            entAccount.setAliPayAccount(table.GetProp("AliPayAccount"));
            entAccount.setDevice(table.GetProp("Device"));
            // TodayMoney, TotalEarning, TodayIntegral and IntegralEarning are read only here, so
            // accounts from the login parsers lack them until this detail parse runs.
            entAccount.setTodayMoney(table.GetProp("TodayMoney"));
            entAccount.setTotalEarning(table.GetProp("TotalEarning"));
            entAccount.setIntegral(table.GetProp("Integral"));
            entAccount.setTodayIntegral(table.GetProp("TodayIntegral"));
            entAccount.setIntegralEarning(table.GetProp("IntegralEarning"));
            dataExchange.setBackData(entAccount);
        }

        return dataExchange;
    }

    /**
     * 普通任务列表xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveTaskList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // On a failed status no list is attached at all; on success a list is always attached,
        // even an empty one when there are no rows.
        if (dataExchange.isSuccess()) {

            List<EntTask> list = new ArrayList<>();
            List<CAtXMLItem> cAtXMLItems = getItemList(cAtXMLItem);
            // With zero rows the loop would not run anyway, so this guard only skips straight to
            // attaching the empty list.
            if (cAtXMLItems.size() > 0) {
                for (CAtXMLItem table : cAtXMLItems) {

                    EntTask entTask = new EntTask();
                    entTask.setGuid(table.GetProp("GUID"));
                    entTask.setTitle(table.GetProp("Title"));
                    entTask.setPacket(table.GetProp("Packet"));
                    entTask.setUserCollection(table.GetProp("UserCollection"));
                    entTask.setQuantity(table.GetProp("Quantity"));
                    entTask.setStartTime(table.GetProp("StartTime"));
                    entTask.setLastTime(table.GetProp("LastTime"));
                    entTask.setCover(table.GetProp("ImgUrl"));
                    entTask.setRemark(table.GetProp("Remark"));
                    entTask.setSize(table.GetProp("Size"));
                    entTask.setPackageName(table.GetProp("PacketName"));
                    entTask.setIntegral(table.GetProp("Integral"));
                    // IsRecommend is read as an integer through GetPropInt and stored as the
                    // recommend level, unlike the other task fields, which stay strings.
                    entTask.setRecommendLevel(table.GetPropInt("IsRecommend"));
                    // Marks every task from this parser as a common task; no other parser in this
                    // class calls setCommonTask.
                    entTask.setCommonTask(true);
                    entTask.setType(table.GetProp("Type"));
                    entTask.setStatus(table.GetProp("Status"));
                    list.add(entTask);
                }
            }
            dataExchange.setBackData(list);
        }

        return dataExchange;
    }

    /**
     * 推荐任务列表xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveRecommendTaskList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        if (dataExchange.isSuccess()) {

            List<EntTask> list = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {

                // A new EntTask is built for every row before the grade is known and simply
                // dropped when the row is filtered out.
                EntTask entTask = new EntTask();
                int nRecommdLevel = table.GetPropInt("RecommendGrade");

                // Rows whose RecommendGrade is 0 are skipped: rows graded 2, 0 and 1 give a list
                // of two tasks with levels 2 and 1, in server order.
                if (nRecommdLevel != 0) {
                    entTask.setGuid(table.GetProp("GUID"));
                    entTask.setTitle(table.GetProp("Title"));
                    entTask.setPacket(table.GetProp("Packet"));
                    entTask.setStartTime(table.GetProp("StartTime"));
                    entTask.setLastTime(table.GetProp("LastTime"));
                    entTask.setCover(table.GetProp("ImgUrl"));
                    entTask.setRemark(table.GetProp("Remark"));
                    entTask.setSize(table.GetProp("Size"));
                    entTask.setPackageName(table.GetProp("PacketName"));
                    // DCount becomes the download count, a field no other task parser here fills.
                    entTask.setDownloadCount(table.GetProp("DCount"));
                    entTask.setRecommendLevel(nRecommdLevel);
                    list.add(entTask);
                }

            }
            dataExchange.setBackData(list);
        }

        return dataExchange;
    }

    /**
     * 领取任务的xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveStartTask(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        // The back data is each row's GUID as a plain string rather than an entity, and it is read
        // even when the status is a failure.
        for (CAtXMLItem table : getItemList(cAtXMLItem)) {
            String guid = table.GetProp("GUID");
            dataExchange.setBackData(guid);
        }
        return dataExchange;
    }

    /**
     * 上传文件的xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveUploadFile(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        for (CAtXMLItem table : getItemList(cAtXMLItem)) {
            // The uploaded file's location comes back in the ImgUrl field and is attached as a
            // plain string, once per row.
            String path = table.GetProp("ImgUrl");
            dataExchange.setBackData(path);
        }

        return dataExchange;
    }

    /**
     * 任务详情xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveTaskDetail(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // Builds one EntTaskDetail per row with no status check; it carries fields the list
        // parsers skip, such as Platform, Price, SJCollection, Order and AddAdmin, but no steps.
        for (CAtXMLItem table : getItemList(cAtXMLItem)) {

            EntTaskDetail entTaskDetail = new EntTaskDetail();
            entTaskDetail.setGuid(table.GetProp("GUID"));
            entTaskDetail.setFormAccount(table.GetProp("FormAccount"));
            entTaskDetail.setStatus(table.GetProp("Status"));
            entTaskDetail.setTitle(table.GetProp("Title"));
            entTaskDetail.setPlatform(table.GetProp("Platform"));
            entTaskDetail.setPacket(table.GetProp("Packet"));
            entTaskDetail.setPrice(table.GetProp("Price"));
            entTaskDetail.setSjCollection(table.GetProp("SJCollection"));
            entTaskDetail.setUserCollection(table.GetProp("UserCollection"));
            entTaskDetail.setQuantity(table.GetProp("Quantity"));
            entTaskDetail.setStartTime(table.GetProp("StartTime"));
            entTaskDetail.setLastTime(table.GetProp("LastTime"));
            entTaskDetail.setOrder(table.GetProp("Order"));
            // ImgUrl is stored as the cover, matching every other task and record parser in this
            // class.
            entTaskDetail.setCover(table.GetProp("ImgUrl"));
            entTaskDetail.setCreateTime(table.GetProp("CreateTime"));
            entTaskDetail.setAddAdmin(table.GetProp("AddAdmin"));
            entTaskDetail.setRemark(table.GetProp("Remark"));
            entTaskDetail.setSize(table.GetProp("Size"));
            entTaskDetail.setPackageName(table.GetProp("PacketName"));
            entTaskDetail.setUserIntegral(table.GetProp("UserIntegral"));
            dataExchange.setBackData(entTaskDetail);

        }

        return dataExchange;
    }

    /**
     * 任务记录和收益记录列表xml解析
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveRecordList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // Only on success is a record list attached; the same mapping serves both task records and
        // earning records.
        if (dataExchange.isSuccess()) {

            List<EntRecord> entRecordList = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {

                EntRecord entRecord = new EntRecord();
                entRecord.setTitle(table.GetProp("Title"));
                entRecord.setPacket(table.GetProp("Packet"));
                entRecord.setCover(table.GetProp("ImgUrl"));
                entRecord.setRemark(table.GetProp("Remark"));
                // GUID is kept as the record's own id, while AGUID is stored as the task id the
                // record points to.
                entRecord.setGuid(table.GetProp("GUID"));
                entRecord.setTaskGuid(table.GetProp("AGUID"));
                entRecord.setMoney(table.GetProp("Money"));
                entRecord.setStatus(table.GetProp("Status"));
                entRecord.setCreateTime(table.GetProp("CreateTime"));
                entRecord.setIntegral(table.GetProp("Integral"));
                entRecordList.add(entRecord);
            }

            dataExchange.setBackData(entRecordList);
        }

        return dataExchange;
    }

    /**
     * 获得省份列表
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveGetProvinceList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        if (dataExchange.isSuccess()) {

            // Province and city parsing share the same two-field Id and Name mapping; only the
            // entity type differs.
            List<EntProvince> provinceList = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                EntProvince province = new EntProvince();
                province.setId(table.GetProp("Id"));
                province.setName(table.GetProp("Name"));
                provinceList.add(province);
            }
            dataExchange.setBackData(provinceList);
        }

        return dataExchange;
    }

    /**
     * 获得城市列表
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveGetCityList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        if (dataExchange.isSuccess()) {

            List<EntCity> cityList = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                EntCity city = new EntCity();
                city.setId(table.GetProp("Id"));
                city.setName(table.GetProp("Name"));
                cityList.add(city);
            }
            dataExchange.setBackData(cityList);
        }

        return dataExchange;
    }

    /**
     * 获得积分变动记录列表
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveGetIntegralLogList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        if (dataExchange.isSuccess()) {

            // Integral log rows reuse EntRecord but fill a different subset of its fields than
            // ResolveRecordList.
            List<EntRecord> entRecordList = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {

                EntRecord entRecord = new EntRecord();
                entRecord.setTitle(table.GetProp("Title"));
                entRecord.setRemark(table.GetProp("Remark"));
                // The server's PayType fills the payForm property, while the server's PayForm
                // fills source two lines below; keep this pairing in mind if either field is
                // renamed.
                entRecord.setPayForm(table.GetProp("PayType"));
                entRecord.setIntegral(table.GetProp("Integral"));
                entRecord.setCreateTime(table.GetProp("CreateTime"));
                entRecord.setSource(table.GetProp("PayForm"));
                entRecordList.add(entRecord);
            }

            dataExchange.setBackData(entRecordList);
        }

        return dataExchange;
    }

    /**
     * 获得版本信息
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveGetVersion(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // Checked for success, but like the single-record parsers it attaches one EntUpdate per
        // row instead of a list, and nothing when there are no rows.
        if (dataExchange.isSuccess()) {

            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                EntUpdate info = new EntUpdate();
                // Num becomes the version code and Version the version name, both kept as strings.
                info.setVersionCode(table.GetProp("Num"));
                info.setVersionName(table.GetProp("Version"));
                info.setUrl(table.GetProp("Url"));
                dataExchange.setBackData(info);
            }
        }

        return dataExchange;
    }

    /**
     * 获得抽奖记录
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveGetLotteryRecord(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        if (dataExchange.isSuccess()) {

            List<EntLottery> entLotteryList = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                EntLottery entLottery = new EntLottery();
                entLottery.setEventName(table.GetProp("EventName"));
                entLottery.setPrizeName(table.GetProp("PrizeName"));
                entLottery.setPrizeType(table.GetProp("PrizeType"));
                // The server field UseIntegral holds the points spent and is stored as
                // usedIntegral; PrizeIntegral is the points won.
                entLottery.setUsedIntegral(table.GetProp("UseIntegral"));
                entLottery.setPrizeIntegral(table.GetProp("PrizeIntegral"));
                entLottery.setLotteryTime(table.GetProp("LotteryTime"));
                entLottery.setIsGrant(table.GetProp("IsGrant"));
                entLottery.setCategory(table.GetProp("Category"));
                entLottery.setRemark(table.GetProp("Remark"));
                entLotteryList.add(entLottery);
            }

            dataExchange.setBackData(entLotteryList);
        }

        return dataExchange;
    }

    // ---------------- 任务中心

    /**
     * 广告条列表
     */
    public DataExchange ResolveBannerList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        // Only on success is a banner list attached; an empty list is attached when there are no
        // rows.
        if (dataExchange.isSuccess()) {
            List<BannerEntity> list = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                BannerEntity banner = new BannerEntity();
                banner.setId(table.GetProp("Id"));
                banner.setImageUrl(table.GetProp("ImgUrl"));
                banner.setLinkUrl(table.GetProp("LinkUrl"));
                banner.setTitle(table.GetProp("Title"));
                // Type is parsed as an integer by GetPropInt, while the other banner fields stay
                // strings.
                banner.setType(table.GetPropInt("Type"));
                list.add(banner);
            }
            dataExchange.setBackData(list);
        }
        return dataExchange;
    }

    /**
     * 任务中心的任务列表和任务记录
     */
    public DataExchange ResolveTaskCenterList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntTask> list = new ArrayList<>();
            // Each entry is built by resolveStepTask alone, so tasks in this list carry no steps;
            // only ResolveTaskStepDetail adds them.
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                list.add(resolveStepTask(table));
            }
            dataExchange.setBackData(list);
        }
        return dataExchange;
    }

    /**
     * 任务详情(含步骤和截图), 成功时一行
     */
    public DataExchange ResolveTaskStepDetail(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            // Each row becomes a task whose nested "Steps" list is read from that row, not from
            // the root; one row is expected on success, and setBackData is called once per row.
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                EntTask task = resolveStepTask(table);
                List<TaskStep> steps = new ArrayList<>();
                // With no Steps entries the loop does not run and the task still receives an empty
                // list.
                for (CAtXMLItem row : table.GetPropList("Steps")) {
                    TaskStep step = new TaskStep();
                    step.setCode(row.GetProp("Code"));
                    step.setName(row.GetProp("Name"));
                    step.setReward(row.GetProp("Integral"));
                    step.setTimeLimit(row.GetProp("TimeLimit"));
                    // The literal comes first, so a missing value or anything but exactly "1",
                    // such as "0", gives false instead of an error; IsCurrent below follows the
                    // same rule.
                    step.setDone("1".equals(row.GetProp("IsDone")));
                    step.setCurrent("1".equals(row.GetProp("IsCurrent")));
                    steps.add(step);
                }
                // Steps are set after resolveStepTask returns, since that shared builder never
                // touches steps.
                task.setSteps(steps);
                dataExchange.setBackData(task);
            }
        }
        return dataExchange;
    }

    /**
     * Shared by ResolveTaskCenterList and ResolveTaskStepDetail so both build the same EntTask
     * fields from one row; it reads only flat properties of that row.
     */
    private EntTask resolveStepTask(CAtXMLItem table) {
        EntTask task = new EntTask();
        task.setGuid(table.GetProp("GUID"));
        task.setTitle(table.GetProp("Title"));
        task.setSubtitle(table.GetProp("Subtitle"));
        task.setCover(table.GetProp("ImgUrl"));
        task.setRemark(table.GetProp("Remark"));
        task.setIntegral(table.GetProp("Integral"));
        task.setQuantity(table.GetProp("Quantity"));
        task.setUrl(table.GetProp("Url"));
        task.setPacket(table.GetProp("Packet"));
        task.setPackageName(table.GetProp("PacketName"));
        task.setSize(table.GetProp("Size"));
        task.setScreenshots(table.GetProp("Screenshots"));
        // Flag fields are strings: only exactly "1" gives true, so IsFinished "0", an empty value
        // or a missing field all give false.
        task.setFinished("1".equals(table.GetProp("IsFinished")));
        task.setOpenTask("1".equals(table.GetProp("IsOpenTask")));
        // markStarted runs only for "1"; for any other value nothing is called, so the task keeps
        // the started state a new EntTask starts with.
        if ("1".equals(table.GetProp("IsStarted"))) {
            task.markStarted();
        }
        return task;
    }

    /**
     * 新手任务列表
     */
    public DataExchange ResolveNewbieTaskList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<TaskEntity> list = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                TaskEntity entity = new TaskEntity();
                // Newbie tasks use TaskEntity rather than EntTask; Type is read as an integer and
                // Integral is stored as the reward.
                entity.setType(table.GetPropInt("Type"));
                entity.setName(table.GetProp("Name"));
                entity.setImageUrl(table.GetProp("ImgUrl"));
                entity.setReward(table.GetProp("Integral"));
                // IsDone follows the same rule as the step flags: only the string "1" marks the
                // task done.
                entity.setDone("1".equals(table.GetProp("IsDone")));
                list.add(entity);
            }
            dataExchange.setBackData(list);
        }
        return dataExchange;
    }

    /**
     * 提现记录列表 (GetWithdrawList), 仅在成功时附上列表
     *
     * @param strXML 服务端返回xml
     * @return 承载数据对象
     */
    public DataExchange ResolveWithdrawRecordList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);

        // Only on success is the withdrawal list attached, empty when there are no rows.
        if (dataExchange.isSuccess()) {

            List<WithdrawRecord> list = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                WithdrawRecord record = new WithdrawRecord();
                // CreateTime is stored as the record's time, while Money and WithdrawMoney are
                // kept as two separate string fields.
                record.setTime(table.GetProp("CreateTime"));
                record.setStatus(table.GetProp("Status"));
                record.setMoney(table.GetProp("Money"));
                record.setWithdrawMoney(table.GetProp("WithdrawMoney"));
                list.add(record);
            }

            dataExchange.setBackData(list);
        }

        return dataExchange;
    }

    // ---------------- 消息和积分记录

    /**
     * 消息列表 → List<NoticeEntity>
     */
    public DataExchange ResolveNoticeList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<NoticeEntity> list = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                NoticeEntity notice = new NoticeEntity();
                notice.setTitle(table.GetProp("Title"));
                notice.setContent(table.GetProp("Content"));
                // Each notice's CreateTime is stored as its time; the three text fields are copied
                // as strings without parsing.
                notice.setTime(table.GetProp("CreateTime"));
                list.add(notice);
            }
            dataExchange.setBackData(list);
        }
        return dataExchange;
    }

    /**
     * 积分记录的筛选页 → List<EntFunction>(标题, 筛选条件)
     */
    public DataExchange ResolveScoreFilterList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntFunction> list = new ArrayList<>();
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                // EntFunction takes the Name value first and the Condition value second, so the
                // argument order decides which one is the title and which the filter.
                list.add(new EntFunction(table.GetProp("Name"), table.GetProp("Condition")));
            }
            dataExchange.setBackData(list);
        }
        return dataExchange;
    }

    /**
     * 积分记录 → List<EntScoreRecord>
     */
    public DataExchange ResolveScoreRecordList(String strXML) {
        CAtXMLItem cAtXMLItem = CAdXMLMgr.ParseXmlString(strXML);
        DataExchange dataExchange = getDataExchange(cAtXMLItem);
        if (dataExchange.isSuccess()) {
            List<EntScoreRecord> list = new ArrayList<>();
            // Each score record copies six string fields; ScoreValue and Status stay unparsed, so
            // any numeric or status handling happens where the list is used.
            for (CAtXMLItem table : getItemList(cAtXMLItem)) {
                EntScoreRecord record = new EntScoreRecord();
                record.setUserName(table.GetProp("UserName"));
                record.setOrderNo(table.GetProp("OrderNo"));
                record.setRemark(table.GetProp("Remark"));
                record.setCreateTime(table.GetProp("CreateTime"));
                record.setScoreValue(table.GetProp("ScoreValue"));
                record.setStatus(table.GetProp("Status"));
                list.add(record);
            }
            dataExchange.setBackData(list);
        }
        return dataExchange;
    }
}
