package com.quavolin.core.bean;

/**
 * 
 * 第三方源统一的实体Bean
 */
public class ThirdSourceBean<T 	> {
	
	public long initTime;//本Bean初始化的时间
	public T data;
	public ThirdSourceBean(T data) {
		super();
		this.data = data;
		initTime = System.currentTimeMillis();
	}
	
    /**
     * 检测此Bean里的数据是否应该超过了ms毫秒
     * @param ms
     * @return true：超过，false：未超过
     */
    public boolean afterInitTime(long ms){
    	long now = System.currentTimeMillis();
    	if(now - initTime > ms){
    		return true;
    	}else{
    		return false;
    	}
    }
	
}
