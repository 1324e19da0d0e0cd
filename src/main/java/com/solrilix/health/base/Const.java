/*
 * Holds the app's fixed settings as static fields: server endpoint addresses, local storage folder
 * names, the page size, a broadcast action name, input-checking regular expressions, asset file
 * names and store names. Every service endpoint is SERVICE_PATH plus a path, and SERVICE_PATH
 * joins one host with one version segment, so those two fields decide where all requests go. The
 * static final strings built only from literals are compile-time constants, so Java copies their
 * values into each class that reads them, and changing one means recompiling those readers too.
 * Some pairs share one path: CONFIRM_ORDER and ADD_MY_ORDER, LOAD_All_CHAT_FOR_PERSON and
 * LOAD_ALL_CHAT, LOAD_MYHEALTH_RECORDS_BYRECORDNO and LOAD_HEALTH_RECORDS.
 */
package com.solrilix.health.base;

public class Const {

    // 每页条数
    public static final int PAGE_SIZE = 20;

    // 上传广播的action
    public static final String UPLOAD_ACTION = "com.solrilix.talk.upload";

    /**
     * Version segment placed between the host and every endpoint path through SERVICE_PATH; it
     * keeps its leading slash and has no trailing one, because each endpoint path starts with its
     * own slash.
     */
    static final String SERVICE_VERSION = "/2.0.5";

    //服务路径
    static final String SERVICE_PATH_NAME1 = "https://api.health-service.example";

    /**
     * Package-private like the other host strings, so only classes in this package can read it;
     * SERVICE_PATH is not built from it.
     */
    static final String SERVICE_PATH_NAME3 = "http://api.health-backup.example";
    /**
     * Plain HTTP LAN host with no port and no version segment; it becomes the base of requests
     * only if SERVICE_PATH is rebuilt from it.
     */
    static final String LOCAL_SERVICE_PATH1 = "http://192.168.5.252";

      /**
       * Package-private path segment; none of the endpoint fields in this class include it.
       */
      static final String INDEX_PHP = "/index.php";

    /**
     * Separate host that does not go through SERVICE_PATH, so changing the service host or version
     * leaves it unchanged; it has no trailing slash.
     */
    public static final String IMAGE_SERVICE = "http://static.health-service.example";

    /**
     * Base of every endpoint below: host plus version, no trailing slash. For example, LOGIN is
     * this value followed by /AppService/Service/login. Both parts are constant variables, so this
     * is resolved at compile time and declaration order among these fields cannot change it.
     */
    public static final String SERVICE_PATH = SERVICE_PATH_NAME1 + SERVICE_VERSION;

    public static final String THUMB_ADD_STRING = "_72x72.";

    /**
     * Not final, unlike the other folder paths, so any code may reassign it at runtime; readers
     * then see the current value instead of a compiled-in copy. Folder paths here are relative,
     * with no leading or trailing slash.
     */
    public static String FILE_RECORD_PATH = "SolriLix/record";

    /**
     * 图片保存的文件夹
     */
    public static final String FILE_PIC_PATH = "SolriLix/media";

    /**
     * AsyncImageLoader缓存位置
     */
    public static final String FILE_CACHE_PATH = "SolriLix/cache";

    /**
     * 错误日志文件存放位置
     */
    public static final String FILE_CRASH_PATH = "SolriLix/crash";

    /**
     * 上传文件（图片+语音）
     */
    public static final String UPLOAD = SERVICE_PATH + "/AppHome/AppService/upload.html";

    /**
     * 用户名注册
     */
    public static final String REGISTER_BY_MOBILE = SERVICE_PATH + "/AppService/Service/register";

    /**
     * 用户登录
     */
    public static final String LOGIN = SERVICE_PATH + "/AppService/Service/login";

    /**
     * 第三方登录
     */
    public static final String THIRD_ACCOUNT_LOGIN = SERVICE_PATH + "/AppService/Service/thirdAccountLogin";
    /**
     * 获取验证码
     */
    public static final String SEND_SMS = SERVICE_PATH + "/AppService/Service/sendSms";


    /**
     * 获取个人信息
     */
    public static final String LOAD_PERSON_INFO = SERVICE_PATH + "/AppService/Service/loadPersonInfo";

    /**
     * 上传头像图片
     */
    public static final String UPLOAD_FILE = SERVICE_PATH + "/AppService/Service/uploadFile";

    /**
     * 上传个人头像
     */
    public static final String PERSON_PHOTO_UPLOAD = SERVICE_PATH + "/AppService/Service/personPhotoUpload";

    /**
     * 保存个人信息
     */
    public static final String UPDATE_PERSON_INFO = SERVICE_PATH + "/AppService/Service/updatePersonInfo";

    /**
     * 修改密码
     */
    public static final String UPDATE_PWD = SERVICE_PATH + "/AppService/Service/updatePwd";

    /**
     * 检测更新
     */
    public static final String APP_VERSION = SERVICE_PATH + "/AppService/Service/appVersion";


    /**
     * app统计
     */
    public static final String APP_REPORT = SERVICE_PATH + "/AppService/Service/appReport";


    /**
     * 搜索服务产品列表
     */
    public static final String LOAD_SERVICE_PRODUCT_LIST = SERVICE_PATH + "/AppService/Service/loadServiceProductList";

    /**
     * 搜索服务产品详情
     */
    public static final String LOAD_SERVICE_PRODUCT_DETAIL = SERVICE_PATH + "/AppService/Service/loadServiceProductDetail";

    /**
     * 获取服务产品区域
     */
    public static final String LOAD_SERVICE_PRODUCT_UNIT_AREA = SERVICE_PATH + "/AppService/Service/loadServiceProductUnitArea";

    /**
     * 添加服务评论
     */
    public static final String ADD_SERVICE_COMMENT = SERVICE_PATH + "/AppService/Service/addServiceComment";

    /**
     * 提交服务预约信息
     */
    public static final String SUBMIT_MY_ORDER_CART = SERVICE_PATH + "/AppService/Service/submitMyOrderCart";

    /**
     * 提交服务预约信息
     */
    public static final String CONFIRM_ORDER = SERVICE_PATH + "/AppService/Service/addMyOrder";

    /**
     * 添加我的订单
     */
    public static final String ADD_MY_ORDER = SERVICE_PATH + "/AppService/Service/addMyOrder";

    /**
     * 订单详情
     */
    public static final String ORDER_DETAIL = SERVICE_PATH + "/AppService/Service/orderDetail";


    /**
     * From here each endpoint keeps its label as a trailing comment; these use the
     * /AppService/Service/ prefix and no file suffix, unlike the AppHome entries that end in
     * .html.
     */
    public static final String SIGN_IN = SERVICE_PATH + "/AppService/Service/signIn";      //签到
    public static final String MY_COMMUNITY_LIST = SERVICE_PATH + "/AppService/Service/myCommunityList";      //我的社区
    public static final String MY_FRIENDS_LIST = SERVICE_PATH + "/AppService/Service/myFriendsList";      //我的好友
    public static final String MY_FOCUS_PERSON_LIST = SERVICE_PATH + "/AppService/Service/myFocusPersonList";      //我关注的人
    public static final String MY_STEWARD_LIST = SERVICE_PATH + "/AppService/Service/myStewardList";      //我的管家
    public static final String ADD_COMMUNITY = SERVICE_PATH + "/AppService/Service/addCommunity";      //添加社区
    public static final String QUIT_COMMUNITY = SERVICE_PATH + "/AppService/Service/quitCommunity";      //退出社区
    /**
     * Pairs with CANCEL_FOCUS below; the two are separate server methods, so undoing a follow uses
     * the other field.
     */
    public static final String ADD_FOCUS = SERVICE_PATH + "/AppService/Service/addFocus";    //添加关注
    public static final String CANCEL_FOCUS = SERVICE_PATH + "/AppService/Service/cancelFocus";    //取消关注
    /**
     * The trailing label covers two screens, so both read through this one endpoint.
     */
    public static final String LOAD_ALL_TALK_BY_PERSON = SERVICE_PATH + "/AppService/Service/loadAllTalkByPersonList";    //查询个人全部话题/我的帖子

    public static final String LOAD_ALL_MSG_LIST = SERVICE_PATH + "/AppService/Service/loadAllMsgList";    //查询所有讯息
    public static final String LOAD_ALL_TALK_RESPONSE = SERVICE_PATH + "/AppService/Service/loadAllTalkResponse";    //查询所有回评的讯息
    /**
     * LOAD_ORDER_LIST further down holds this same path, so the two fields send requests to the
     * same server method.
     */
    public static final String LOAD_MY_ORDER_LIST = SERVICE_PATH + "/AppService/Service/loadMyOrderList";       //查询订单列表
    /**
     * ORDER_DETAIL above points to a different method path (orderDetail), so the two detail fields
     * are not interchangeable.
     */
    public static final String LOAD_MY_ORDER_DETAIL = SERVICE_PATH + "/AppService/Service/loadMyOrderDetail";       //查询订单详情

    public static final String LOAD_SHOP_MALL_CENTER_LIST = SERVICE_PATH + "/AppService/Service/loadShopMallCenterList";      //商城首页点击更多
    /**
     * Pairs with DEL_UNIT_FAVORITE below, and ADD_SERVICE_FAVORITE pairs with
     * DEL_SERVICE_FAVORITE; adding and removing a favourite go to separate server methods.
     */
    public static final String ADD_UNIT_FAVORITE = SERVICE_PATH + "/AppService/Service/addUnitFavorite";    //医院收藏
    public static final String ADD_SERVICE_FAVORITE = SERVICE_PATH + "/AppService/Service/addServiceFavorite";    //服务收藏
    public static final String ADD_RESPONSE = SERVICE_PATH + "/AppService/Service/addResponse";    //添加回评
    public static final String ADD_COMMUNITY_COMMENT = SERVICE_PATH + "/AppService/Service/addCommunityComment";   //添加社区评论
    public static final String ADD_FORWARD = SERVICE_PATH + "/AppService/Service/addForward";    //转发
    public static final String SHARE_TALK = SERVICE_PATH + "/AppService/Service/shareTalk";    //分享话题
    /**
     * Talk likes, response likes and person likes go to three different methods, so each kind of
     * like must use its own field.
     */
    public static final String PRAISE_TALK = SERVICE_PATH + "/AppService/Service/praiseTalk";    //话题点赞
    public static final String PRAISE_RESPONSE = SERVICE_PATH + "/AppService/Service/praiseResponseTalk";    //回评点赞
    public static final String PRAISE_PERSON = SERVICE_PATH + "/AppService/Service/praisePerson";    //给人点赞
    public static final String ACCUSATION = SERVICE_PATH + "/AppService/Service/addAssusation";    //举报
    public static final String DEL_SERVICE_FAVORITE = SERVICE_PATH + "/AppService/Service/delServiceFavorite";    //取消服务收藏
    public static final String DEL_UNIT_FAVORITE = SERVICE_PATH + "/AppService/Service/delUnitFavorite";    //取消医院收藏
    /**
     * BASE_CLASS_LIST uses the Service prefix without suffix, while LOAD_BASE_CLASS further down
     * uses the AppHome .html form; they are distinct paths.
     */
    public static final String BASE_CLASS_LIST = SERVICE_PATH + "/AppService/Service/baseClassList";    //分类

    /**
     * Every endpoint field is a compile-time constant, so a changed path reaches other classes
     * only after they are recompiled.
     */
    public static final String ADD_ANSWER = SERVICE_PATH + "/AppService/Service/addAnswer";    //意见调查
    public static final String LOAD_AREA_BY_LBS = SERVICE_PATH + "/AppService/Service/loadAreaByLbs";    //首页地址
    public static final String LOAD_MY_FOCUS_STEWARD = SERVICE_PATH + "/AppService/Service/loadMyFocusSteward";    //查询我关注的管家
    /**
     * Accepts only digits, with at least one character and a first digit from 1 to 9; the two
     * leading classes together amount to one nonzero digit followed by any digits. For example,
     * 10086 matches (backtracking leaves the first class empty, 1 fills the second, 0086 the
     * last), while 0123 and the empty string fail. No length limit is set.
     */
    public static final String QQ_NUM = "^[1-9]*[1-9][0-9]*$";
    /**
     * Eleven digits in all: a three-digit prefix from the listed groups, then exactly eight more
     * digits. Prefixes 13, 14 and 17 allow any third digit, 15 excludes a third digit of 4, and 18
     * excludes 1 and 4. For example, a number starting 139 with eight more digits passes, and one
     * starting 154 fails. The doubled backslash is Java escaping, so the pattern sees the digit
     * class.
     */
    public static final String PHONE_NUM = "^(13[0-9]|14[0-9]|15[0-35-9]|17[0-9]|18[02356789])\\d{8}$";
    public static final String EMAIL = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

    /**
     * 热门搜索
     */
    public static final String HOT_SEARCH = SERVICE_PATH + "/AppService/Service/hotSearch";
    /**
     * 获取医生详情
     */
    public static final String FIND_DOCTOR_DETAIL = SERVICE_PATH + "/AppService/Service/findDoctorDetail";
    /**
     * 获取服务产品所有者信息
     */
    public static final String FIND_SERVICE_SUPPLYER_DETAIL = SERVICE_PATH + "/AppService/Service/findServiceSupplyerDetail";

    /**
     * 获取服务产品所有者评论列表
     */
    public static final String FIND_SERVICE_SUPPLYER_COMMENTLIST = SERVICE_PATH + "/AppService/Service/findServiceSupplyerCommentList";

    /**
     * 获取服务或产品子分类
     */
    public static final String FIND_SERVICE_CHILD_TYPE = SERVICE_PATH + "/AppService/Service/findServiceChildType";

    /**
     * 搜索医院列表
     */
    public static final String FIND_HOSPITAL_LIST = SERVICE_PATH + "/AppService/Service/findHospitalList";


    /**
     * 活动列表接口
     */
    public static final String LOAD_ACTIVITY_LIST = SERVICE_PATH + "/AppService/Service/loadActivityList";

    /**
     * 广告信息接口
     */
    public static final String LOAD_ADVER_IMG_LIST = SERVICE_PATH + "/AppService/Service/loadAdverImgList";


    /**
     * 添加买家对商家的评价
     */
    public static final String ADD_SELLER_COMMENT = SERVICE_PATH + "/AppService/Service/addSellerComment";

    /**
     * 买家对服务的星级评分;
     */
    public static final String LOAD_SERVICE_COMMENT = SERVICE_PATH + "/AppService/Service/loadServiceCommentFromBuyerList";

    /**
     * 服务星级评分统计信息;
     */
    public static final String STATISTIC_SERVICE_COMMENT = SERVICE_PATH + "/AppService/Service/statisticServiceComment";

    /**
     * 商家评价统计信息
     */
    public static final String STATISTIC_SELLER_COMMENT = SERVICE_PATH + "/AppService/Service/statisticSellerComment";


    /**
     * 获取社区列表接口
     */
    public static final String LOAD_RECOMMEND_COMMUNITY_LIST = SERVICE_PATH + "/AppService/Service/loadRecommendCommunityList";

    /**
     * 获取每日签到状态
     */
    public static final String LOAD_PERSON_SIGNIN = SERVICE_PATH + "/AppService/Service/loadPersonTodaySignIn";

    /**
     * 咨询
     */
    public static final String ADD_CONSULT = SERVICE_PATH + "/AppService/Question/addConsult";
    /**
     * Consult and question endpoints use the Question controller path instead of Service, and like
     * the Service ones carry no .html suffix.
     */
    public static final String LOAD_CONSULT = SERVICE_PATH + "/AppService/Question/loadConsult";
    public static final String ADD_CONSULT_ANSWER = SERVICE_PATH + "/AppService/Question/addConsultAnswer";
    /**
     * Pairs with ADD_CONSULT_ANSWER above: one posts an answer to a consult, this one reads the
     * answers back.
     */
    public static final String LOAD_CONSULT_ANSWER = SERVICE_PATH + "/AppService/Question/loadConsultAnswer";

    /**
     * 提问问题
     */
    public static final String ADD_QUESTION = SERVICE_PATH + "/AppService/Question/addQuestion";
    /**
     * The field name and the method path differ here; requests go to loadQuestionList.
     */
    public static final String LOAD_QUESTION = SERVICE_PATH + "/AppService/Question/loadQuestionList";
    /**
     * Returns the question categories; LOAD_QUESTION_TYPE_DETAILS further down uses a different
     * method path on the same controller.
     */
    public static final String GET_QUESTION_TYPE = SERVICE_PATH + "/AppService/Question/getQuestionType";

    /**
     * 获取个人所有消息列表
     */
    public static final String GET_MY_MESSAGE_PUSH = SERVICE_PATH + "/AppService/Service/getMyMessagePush";

    /**
     * 获取所有当前人的聊天讯息列表
     */
    public static final String LOAD_All_CHAT_FOR_PERSON = SERVICE_PATH + "/AppService/Service/loadAllChatForPerson";

    /**
     * 获取所有当前人的聊天讯息列表
     */
    public static final String LOAD_ALL_CHAT = SERVICE_PATH + "/AppService/Service/loadAllChatForPerson";


    /**
     * 我的社区
     */
    public static final String MY_COMMUNITY = SERVICE_PATH + "/AppHome/AppService/myCommunity.html";

    /**
     * 本年度兴趣爱好
     */
    public static final String REC_COMMUNITY = SERVICE_PATH + "/AppHome/AppService/recCommunity.html";

    /**
     * 待回答问题列表
     */
    public static final String WAIT_ANSWER = SERVICE_PATH + "/AppHome/AppService/waitAnswer.html";

    /**
     * 待回答问题列表
     */
    public static final String WAIT_ANSWER_LIST = SERVICE_PATH + "/AppService/Service/waitAnswerList";

    /**
     * 用户问题记录列表
     */
    public static final String MY_QUESTION_HISTORY = SERVICE_PATH + "/AppHome/AppService/myQuestionHistory.html";

    /**
     * 他人问题记录列表
     */
    public static final String PERSON_QUESTION_HISTORY_LIST = SERVICE_PATH + "/AppService/Service/personQuestionHistoryList";

    /**
     * 回答详情
     */
    public static final String ANSWER_DETAIL = SERVICE_PATH + "/AppHome/AppService/answerDetail.html";

    /**
     * 查询社区分类信息
     */
    public static final String LOAD_BASE_CLASS = SERVICE_PATH + "/AppHome/AppService/loadBaseClass.html";

    /**
     * 根据社区类型查询社区列表
     */
    public static final String LOAD_COMMUNITY_BY_CLASSID = SERVICE_PATH + "/AppHome/AppService/loadCommunityByClassId.html";

    /**
     * 查询此人关注的管家
     */
    public static final String MY_FOCUS_PERSON = SERVICE_PATH + "/AppHome/AppService/loadMyFocusSteward.html";

    /**
     * 查询用户账户信息
     */
    public static final String LOAD_PERSON_ACCOUNT = SERVICE_PATH + "/AppHome/AppService/loadPersonAccount.html";

    /**
     * 查询服务分类信息
     */
    public static final String LOAD_BASE_INFO = SERVICE_PATH + "/AppHome/AppService/loadBaseInfo.html";
    /**
     * 修改密码
     */
    public static final String UPDATE_MY_PWD = SERVICE_PATH + "/AppHome/AppService/updateMyPwd.html";

    /**
     * 修改用户基础信息
     */
    public static final String UPDATE_BASE_INFO = SERVICE_PATH + "/AppHome/AppService/updateBaseInfo.html";

    /**
     * 添加用户单独讯息列表
     */
    public static final String ADD_PRIVATE_MSG = SERVICE_PATH + "/AppService/Service/addPrivateMsg";

    /**
     * 获取全部多条私信讯息
     */
    public static final String LOAD_ALL_PRIVATE_MSG_LIST = SERVICE_PATH + "/AppService/Service/loadAllPrivateMsgList";

    /**
     * 获取服务订单列表
     */
    public static final String LOAD_ORDER_LIST = SERVICE_PATH + "/AppService/Service/loadMyOrderList";

    /**
     * 获取订单状态
     */
    public static final String LOAD_ORDER_STATE = SERVICE_PATH + "/AppService/Service/loadOrderState";

    /**
     * 支付成功后修改订单确认付款信息接口
     */
    public static final String PAY_ORDER_SUCESS = SERVICE_PATH + "/AppService/Service/payOrderSuccess";

    /**
     * 设置我的签名信息
     */
    public static final String SAVE_MY_SIGNATURE = SERVICE_PATH + "/AppService/Service/saveMySignature";


    /**
     * 查询所有转发讯息
     */
    public static final String LOAD_ALL_TALK_FORWARD_LIST = SERVICE_PATH + "/AppService/Service/loadAllTalkForwardList";

    /**
     * 根据用ID查询管家
     */
    public static final String LOAD_FRIEND_PERSON_INFO = SERVICE_PATH + "/AppHome/AppService/loadFriendPersonInfo.html";

    /**
     * 查看所有评论的回评信息
     */
    public static final String LOAD_COMMENT_ALL_RESPONSE = SERVICE_PATH + "/AppHome/AppService/loadCommentAllResponse.html";


    /**
     * 查询所有点赞内容的管家
     */
    public static final String LOAD_ALL_TALK_PRAISE_PERSON_LIST = SERVICE_PATH + "/AppService/Service/loadAllTalkPraisePersonList";


    /**
     * 推荐进入的社区之讯息列表;
     */
    public static final String LOAD_RECOMMAND_MASTER_LIST = SERVICE_PATH + "/AppService/Service/loadRecommandMasterList";


    /**
     * 获取我发的帖子列表
     */
    public static final String MY_QUESTION_HISTORY_LIST = SERVICE_PATH + "/AppService/Service/myQuestionHistoryList";

    /**
     * 添加回复讯息
     */
    public static final String ADD_RESPONSE_COMMUNITY_COMMENT = SERVICE_PATH + "/AppHome/AppService/addResponseCommunityComment.html";


    /**
     * 删除单条信息
     */
    public static final String DEL_MY_PRIVATE_MSG = SERVICE_PATH + "/AppService/Service/delMyPrivateMsg";


    /**
     * 获取个人中心的信息
     */
    public static final String PERSON_CENTER_INFO = SERVICE_PATH + "/AppService/service/personCenter";


    /**
     * 获取健康档案首页信息
     */
    public static final String LOAD_MYHEALTH_RECORDS_BYRECORDNO = SERVICE_PATH + "/AppService/Service/loadMyHealthRecordsByRecordNo";

    /**
     * 根据档案编号获取健康档案
     */
    public static final String LOAD_HEALTH_RECORDS = SERVICE_PATH + "/AppService/Service/loadMyHealthRecordsByRecordNo";


    /**
     * 获取健康档案模块类型列表
     */
    public static final String LOAD_HEALTHY_RECORDS_MODEL_TYPE = SERVICE_PATH + "/AppService/Service/loadHealthyRecordsModelTypeList";


    /**
     * 根据模块id获取模块子项
     */
    public static final String LOAD_MODEL_ITEMS_TREE = SERVICE_PATH + "/AppHome/AppService/loadModelItemsTree.html";


    /**
     * 个人社区栏目
     */
    public static final String LOAD_COMMUNITY_COMMENT_LIST = SERVICE_PATH + "/AppService/Service/loadCommunityCommentList";


    /**
     * 查询话题评论
     */
    public static final String LOAD_COMMUNITY_COMMENT = SERVICE_PATH + "/AppHome/AppService/loadCommunityComment.html";


    /**
     * 查询所有健康测试历史记录
     */
    public static final String LOAD_HEALTH_TEST_ALL_HISTORY = SERVICE_PATH + "/AppHome/AppService/loadHealthTestAllHistory.html";


    /**
     * 查询所有的系统问题分类
     */
    public static final String LOAD_QUESTION_TYPE_DETAILS = SERVICE_PATH + "/AppService/Question/loadQuestionTypeDetails";

    /**
     * 查询是否已经购买过基线测试
     */
    public static final String LOAD_HAS_BUY_HISTORY_LIST = SERVICE_PATH + "/AppService/Service/loadHasBuyHistoryList";

    /**
     * 用于保存云健康计划基线测试申请人个人信息
     */
    public static final String SAVE_HEALTH_BASE_RECORD = SERVICE_PATH + "/AppService/Service/saveMemberHealthBaseRecord";

    /**
     * 查询会员健康基础档案
     */
    public static final String LOAD_HEALTH_BASE_RECORDS = SERVICE_PATH + "/AppService/Service/loadMemberHealthBaseRecords";

    /**
     * 保存健康档案记录
     */
    public static final String SAVE_HEALTH_RECORD = SERVICE_PATH + "/AppService/Service/saveHealthRecord";

    /**
     * 获取单位列表信息
     */
    public static final String LOAD_UNIT_LIST = SERVICE_PATH + "/AppService/Service/getHealthUnitList";

    /**
     * 获取热门活动区域
     */
    public static final String LOAD_HOT_AREA_LIST = SERVICE_PATH + "/AppService/Service/loadHotAreaList";

    /**
     * 保存考试信息
     */
    public static final String SAVE_TEST_HISTORY = SERVICE_PATH + "/AppService/Service/saveExamPersonTestHistoryModel";


    /**
     * 获取所有试题专题科目列表
     */
    public static final String LOAD_TEST_SUBJECT_LIST = SERVICE_PATH + "/AppService/Service/loadAllExamSubjectList";

    /**
     * 获取所有试题专题列表
     */
    public static final String LOAD_TEST_TOPIC = SERVICE_PATH + "/AppService/Service/loadAllExamTypeList";

    /**
     * 获取所有试题类型分类列表
     */
    public static final String LOAD_TEST_CLASSIFY = SERVICE_PATH + "/AppService/Service/loadAllExamTypeClassList";

    /**
     * 添加订单联系人信息
     */
    public static final String ADD_OR_EDIT_ORDERS_CONTACTS = SERVICE_PATH + "/AppService/Service/addOrEditOrdersContacts";

    /**
     * 获取订单联系人信息
     */
    public static final String GET_USER_ORDERS_CONTACTS = SERVICE_PATH + "/AppService/Service/getUserOrdersContacts";

    /**
     * 猜你喜欢的服务产品
     */
    public static final String GUESS_SERVICE_PRODUCT = SERVICE_PATH + "/AppService/Service/guessServiceProduct";

    /**
     * 获取我的体验预约
     */
    public static final String FIND_MY_EXP_ORDER_LIST = SERVICE_PATH + "/AppService/Service/findMyExpOrderList";

    /**
     * 修改体检预约单状态
     */
    public static final String UP_EXPIRED_ORDER = SERVICE_PATH + "/AppService/Service/upExpiredOrder";

    /**
     * 删除订单
     */
    public static final String DELET_MY_ORDER = SERVICE_PATH + "/AppService/Service/deletMyOrder";

    /**
     * 更改订单为退款状体
     */
    public static final String UP_REFUND_ORDER = SERVICE_PATH + "/AppService/Service/upRefundOrder";


    /**
     * The field name and the server method path differ; requests go to saveLotteryMobile.
     */
    public static final String GET_PRIZE = SERVICE_PATH + "/AppService/Service/saveLotteryMobile";

    /**
     * AppHome endpoint with the .html suffix, like the other AppHome entries.
     */
    public static final String FIND_RISK_LIST = SERVICE_PATH + "/AppHome/AppService/findRiskList.html";

    /**
     * Bare file names with no folder part, so the code that opens them supplies the location.
     */
    public static final String CITY_FILE_NAME = "city.dat";
    public static final String NATIONALITY_FILE_NAME = "nation.dat";

    /**
     * Changing either value means lookups by name no longer find anything stored under the old
     * one.
     */
    public static final String SP_NAME_USER_INFO = "USER_INFO";
    public static final String SP_NAME_USER_SETTING = "USER_SETTING";

}
