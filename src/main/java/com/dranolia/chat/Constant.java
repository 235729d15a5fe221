/*
 * A static table of server base addresses, endpoint path builders, action names, request parameter
 * keys, message and data type codes, chat attribute keys and storage settings shared across the
 * app. The base addresses are joined into per-module action roots once, when the class is
 * initialised. The getter methods instead append a fixed path to a base on every call. Two mutable
 * static fields hold the current main activity and doctor record for other classes to read.
 * Everything else except DB_VERSION is final.
 */
package com.dranolia.chat;

import com.easemob.applib.model.DoctorInfo;
import com.melnovik.chat.activity.MainActivity;

public class Constant {
	
	/**
	 * Starts null and is never assigned in this class, so every reader must allow for null until
	 * other code sets it; the same holds for doctorInfo below.
	 */
	public static MainActivity instance = null;
	
	public static DoctorInfo doctorInfo = null;
	
	// 是否开发者模式
	public static final boolean isDebuging = false;

	/**
	 * Both flags are compile-time constants, so any branch guarded by them is fixed at compile
	 * time. DEBUG is true while isDebuging is false, so the two act as independent switches.
	 */
	public static final boolean DEBUG = true;

	public static final String g_Download_Base_Url = "http://download.healthapp.example/";
	
	public static final String g_Base_Url = "https://passport.healthapp.example/";

	public static final String g_Service_Base_Url = "https://service.healthapp.example/";

	/**
	 * Each action root is g_Base_Url plus one path segment ending in a slash, so an action name
	 * can be appended with no separator. For example, g_Base_CommonAction_Url plus g_Login_Action
	 * gives g_Base_Url followed by commonAction/login.
	 */
	public static final String g_Base_CommonAction_Url = g_Base_Url + "commonAction/";

	public static final String g_Base_MobCicleAction_Url = g_Base_Url
			+ "mobCicleAction/";
	public static final String g_Base_MobDoctorAction_Url = g_Base_Url
			+ "mobDoctorAction/";
	
	public static final String g_Base_mobElectricRecordAction_Url = g_Base_Url
			+ "mobElectricRecordAction/";
	
	public static final String g_Base_mobEvaluationReportAction_Url = g_Base_Url
			+ "mobEvaluationReportAction/";
	
	public static final String g_Base_mobKnowledgeAction_Url = g_Base_Url
			+ "mobKnowledgeAction/";
	
	public static final String g_Base_mobPatientAction_Url = g_Base_Url
			+ "mobPatientAction/";
	
	public static final String g_Base_mobDiseaseCourseAction_Url = g_Base_Url
			+ "mobDiseaseCourseAction/";
	
	public static final String g_Base_mobProductAction_Url = g_Base_Url
			+ "mobProductAction/";
	
	public static final String g_Base_mobOrderAction_Url = g_Base_Url
			+ "mobOrderAction/";

	/**
	 * Unlike the other roots, this one adds two path segments, still ending in a slash.
	 */
	public static final String g_Base_payment_alipay_Url = g_Base_Url
			+ "payment/alipay/";

	// 接口名
	public static final String g_Get_Cicle_List_Action = "getciclelist";
	/**
	 * These are bare segments with no slashes, suited to following a root that ends in a slash.
	 * Their mixed casing, such as getDoctorAndWaiter next to getciclelist, is kept exactly as
	 * written, because concatenation does not normalise it.
	 */
	public static final String g_Regist_Action = "regist";
	public static final String g_Checkversion_Action = "checkversion";
	public static final String g_Login_Action = "login";
	public static final String g_Get_Cicle_Detail_Action = "getcicledetail";
	public static final String g_Get_Patients_Action = "getpatientslist";
	public static final String g_Get_Phone_Code_Action = "getphonecode";
	public static final String g_Delete_Patient_Action = "deletepatient";
	public static final String g_Get_Patient_Info_Action = "getpatientinfo";
	public static final String g_Insert_PatientInfo_Action = "insertpatientinfo";
	public static final String g_Get_Electric_Records_Action = "getelectricrecords";
	public static final String g_Get_Waiter_List_Action = "getwaiterlist";
	public static final String g_GetDoctorinfo_Action = "getdoctorinfo";
	public static final String g_Find_Password_Action = "findpassword";
	public static final String g_Update_Patient_Info = "updatepatientinfo";
	public static final String g_Upload_Course_Pic_Action = "uploadcoursepic";
	public static final String g_Upload_Course_Video_Action = "uploadcoursevideo";
	public static final String g_GetSamplePictures_Action = "getsamplepictures";
	public static final String g_Get_Charge_Info_Action = "getchargeinfo";
	public static final String g_Create_Disease_Course_Action = "creatediseasecourse";
	public static final String g_Delete_Disease_Course_Action = "deletediseasecourse";
	public static final String g_Get_Disease_Course_Action = "getdiseasecourse";
	public static final String g_UploadPatientHeadpic_Action = "uploadpatientheadpic";
	public static final String g_GetLatestRecord_Action = "getlatestrecord";
	public static final String g_GetEvaluationReportList_Action = "getevaluationreportlist";
	public static final String g_GetEvaluationReportDetail_Action = "getevaluationreportdetail";
	public static final String g_GetKnowledgeList_Action = "getknowledgelist";
	public static final String g_GetKnowledgeDetail_Action = "getknowledgedetail";
	public static final String g_GetElectricRecordDetail_Action = "getelectricrecorddetail";
	public static final String g_GetDoctorAndWaiter_Action = "getDoctorAndWaiter";
	public static final String g_GetProductList_Action = "getProductList";
	public static final String g_GetServiceData_Action = "getServiceData";
	public static final String g_GetOrderlist_Action = "getOrderlist";
	public static final String g_Get_Ewmpic_Action = "getewmpic";
	
	/**
	 * Each builder joins a fixed path to a base on every call. The sign-up, captcha, sign-in,
	 * password retrieval, profile and client-id builders use g_Base_Url; all the rest use
	 * g_Service_Base_Url. Only getEvaluationActionUrl ends in a slash.
	 */
	public static final String getSignUpUrl() {
		return Constant.g_Base_Url + "signup";
	}
	
	/**
	 * The suffix is the same text as G_CAPTCHA_ACTION, but the two are separate literals, so
	 * editing one leaves the other unchanged.
	 */
	public static final String getCaptchaMobileUrl() {
		return Constant.g_Base_Url + "captcha/mobile";
	}

	public static final String getSignInUrl() {
		return Constant.g_Base_Url + "signin";
	}

	public static final String getRetrievePasswordUrl() {
		return Constant.g_Base_Url + "password/retrieve";
	}

	public static final String getEvaluationUrl() {
		return Constant.g_Service_Base_Url + "patient/evaluation";
	}
	
	public static final String getRecommendDoctorUrl() {
		return Constant.g_Service_Base_Url + "doctor/list";
	}
	
	/**
	 * The suffix repeats G_PATIENT_ACTION as its own literal; keep the two in step by hand.
	 */
	public static final String getPatientActionUrl() {
		return Constant.g_Service_Base_Url + "patient/forpatient";
	}
	
	/**
	 * Returns the bare patient path on the service base, which is the prefix that most service
	 * builders in this class extend.
	 */
	public static final String updatePatientInfoActionUrl(){
		return Constant.g_Service_Base_Url + "patient";
	}
	
	public static final String getPatientCommitOrderUrl() {
		return Constant.g_Service_Base_Url + "patient/appointment";
	}
	
	public static final String getProductActionUrl() {
		return Constant.g_Service_Base_Url + "patient/product";
	}
	
	public static final String getOrderActionUrl() {
		return Constant.g_Service_Base_Url + "patient/order";
	}
	
	public static final String getAlipayActionUrl() {
		return Constant.g_Service_Base_Url + "patient/payment/alipay";
	}
	
	public static final String getWechatPayActionUrl() {
		return Constant.g_Service_Base_Url + "patient/payment/weixin";
	}
	
	public static final String getAssistantActionUrl() {
		return Constant.g_Service_Base_Url + "patient/assistant";
	}
	
	/**
	 * The suffix is the same text as G_SYSCONFIG_ACTION, held as a separate literal.
	 */
	public static final String getCspActionUrl() {
		return Constant.g_Service_Base_Url + "patient/sysConfig";
	}
	
	public static final String getArticleActionUrl() {
		return Constant.g_Service_Base_Url + "patient/article";
	}
	
	/**
	 * Despite the missing Url suffix in its name, it returns a full address: the service base plus
	 * the latest-record path.
	 */
	public static final String getLatestEmr() {
		return Constant.g_Service_Base_Url + "patient/emr/getlatestemr";
	}
	
	public static final String getDiagnosis() {
		return Constant.g_Service_Base_Url + "patient/diagnosis";
	}
	
	public static final String getProfileActionUrl() {
		return Constant.g_Base_Url + "profile/face";
	}
	
	public static final String getUpdateActionUrl() {
		return Constant.g_Service_Base_Url + "patient/app/updates";
	}
	
	public static final String getClientidActionUrl() {
		return Constant.g_Base_Url + "clientid";
	}

	/**
	 * Returns the getEvaluationUrl path plus a trailing slash, so a segment appended directly
	 * becomes a child path. The two are not interchangeable when a suffix is added.
	 */
	public static final String getEvaluationActionUrl() {
		return Constant.g_Service_Base_Url + "patient/evaluation/";
	}

	// 消息类型
	public static final int g_Msg_None = 1000;
	public static final int g_Msg_Change_Tab = 2000;
	public static final int g_Msg_Delete_Patient = 3000;

	// 超时
	public static final int NOT_LOGIN = 1016;

	// 资源失效
	public static final int INVALIDATION = 1021;

	// 明细类型
	public static final int g_DATA_TYPE_CICLE = 1;
	/**
	 * The detail type codes run from 1 to 5 with no gaps, and g_PURCHASE_PROTOCOL takes 5. A new
	 * type needs an unused value to stay distinguishable.
	 */
	public static final int g_DATA_TYPE_ELE_RECORD = 2;
	public static final int g_DATA_TYPE_KNOWLEDGE = 3;
	public static final int g_DATA_TYPE_EVALUATION_REPORT = 4;
	public static final int g_PURCHASE_PROTOCOL = 5;
	
	//微信appId
	public static final String WeChat_APP_ID = "YOUR_WECHAT_APP_ID";

	// 参数
	public static final String g_Phone_Number_String = "phoneNumber";
	/**
	 * The pairs g_Type_String and G_TYPE_STRING, g_Count_String and G_COUNT_STRING, and
	 * g_Patient_Id_String and G_PATIENTID_STRING hold the same keys under separate names. Renaming
	 * a key therefore means changing both copies.
	 */
	public static final String g_Type_String = "type";
	public static final String g_Role_String = "role";
	public static final String g_Password_String = "password";
	public static final String g_Count_String = "count";
	public static final String g_User_Id_String = "userId";
	public static final String g_Version_String = "version";
	public static final String g_User_Name_String = "username";
	public static final String g_Token_String = "token";
	public static final String g_Patient_Id_String = "patientId";
	public static final String g_Source_Type_String = "sourceType";
	public static final String g_Cicle_Id_String = "cicleId";
	public static final String g_Login_Name_String = "loginName";
	public static final String g_Remark_String = "remark";
	public static final String g_InputDate_String = "inputDate";
	public static final String g_Birthday_String = "birthday";
	public static final String g_Sex_String = "sex";
	public static final String g_BasicCondition_String = "basicCondition";
	public static final String g_LatestCondition_String = "latestCondition";
	public static final String g_OperationTime_String = "operationTime";
	public static final String g_Course_Date_String = "date";
	public static final String g_Course_Type_String = "diaType";
	public static final String g_New_Password_String = "newPassword";
	public static final String g_TreatmentTime_String = "treatmentTime";
	public static final String g_EvaluationReportId_String = "evaluationReportId";
	public static final String g_Hospital_Number_String = "hospitalNumber";
	
	
	
	/**
	 * TS_PATIENT表，落地账户信息相关参数
	 */
	public static final String g_name_String = "name";
	public static final String g_gender_String = "gender";
	/**
	 * Holds the same literal as g_Birthday_String, declared separately for the patient account
	 * fields.
	 */
	public static final String g_birthday_String = "birthday";
	public static final String g_address_String = "address";
	
	//环信聊天相关参数
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * DemoHXSDKHelper uses this as the extra name, set to true, on the intent it sends when the
	 * current account is removed.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String SECRETARY = "item_secretarys";
	public static final String ADDPATIENTSBYNUMBER = "item_addbyphoneno";
	
	//===系统账号相关参数===
	public static final String G_CAPTCHA_ACTION = "captcha/mobile";
	public static final String G_CAPTCHA_STRING = "captcha";
	public static final String G_ORDER_ACTION = "order";
	public static final String G_MOBILE_STRING = "mobile";
	public static final String G_COUNT_STRING = "count";
	public static final String G_SIGNUP_ACTION = "signup";
	public static final String G_TYPE_STRING = "type";
	public static final String G_SIGNIN_ACTION = "signin";
	public static final String G_SIGNOUT_ACTION = "signout";
	public static final String G_PATIENT_ACTION = "patient/forpatient";
	public static final String G_PASSWORD_RETRIEVE_ACTION = "password/retrieve";
	public static final String G_EVALUATION_ACTION = "evaluation";
	public static final String G_PRODUCT_ACTION = "product";
	public static final String G_ARTICLE_ACTION = "article";
	public static final String G_ASSISTANT_ACTION = "assistant";
	public static final String G_PROFILE_ACTION = "profile";
	public static final String G_ALIPAY_ACTION = "payment/alipay";
	public static final String G_SYSCONFIG_ACTION = "patient/sysConfig";
	/**
	 * Lacks the patient prefix that getUpdateActionUrl places before the same app/updates path.
	 */
	public static final String G_UPDATE_ACTION_URL = "app/updates";

	public static final String G_PATIENTID_STRING = "patientId";
	public static final String G_DIAGNOSISID_STRING = "diagnosisId";
	public static final String G_CREATEDTIME_STRING = "createdTime";
	public static final String G_APPNAME_STRING = "appName";
	public static final String G_DIAGNOSIS_ACTION = "diagnosis";
	
	//硬盘缓存压缩文件路径
	public static final String COMPRESS_PATH = "/MYTPATIENT/imagecache/.compress/";
	public static final String DB_NAME = "processcase.db";
	/**
	 * Not final, so unlike the other constants it is not inlined into callers. Any code can change
	 * it at runtime, and readers see the current value.
	 */
	public static int DB_VERSION = 1;
}
