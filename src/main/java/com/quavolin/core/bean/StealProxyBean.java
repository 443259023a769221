package com.quavolin.core.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 偷数据的实体类
 */
public class StealProxyBean implements BBBaseBean{

	public String errno, errmsg,ruleOut;

	public String info;
	public ArrayList<String> stepJsonTxtList;//生成一个偷数据的步骤列表
	public StealDataBean stealproxyDataBean;//此为偷数据的实体类
	
	public ArrayList<StealDataBean> playStepList;//此为播放的步骤数据
	public Map<String,String> playHeaderMap;
	public Map<String,String> steamFormatMap;
	
	//偷数据头部解析
	public static class StealDataHeadBean  implements BBBaseBean{
		public String appId,appKey,clientVersion,clientType,userAgent,token,signature;
	}
	
	//偷数据参数解析
	public static class StealDataParmasBean   implements BBBaseBean{
		public String seasonId,episodeSid,quality;
	}
	
	public static class StealDataBean  implements BBBaseBean{
		public String callBackString,jsonpHead,api,httpMethod,out,outType,urlKeyValueString;
		public StealDataHeadBean header;//偷数据所需要的头
		public Map<String,String> headerMap;//偷数据所需要的头
		public Map<String,String> dataMap;//偷数据所需要的参数
		public Map<String,String> postParmas;//偷数据所需要的参数
		public String dataString;//用于post提交的string
	}
}
