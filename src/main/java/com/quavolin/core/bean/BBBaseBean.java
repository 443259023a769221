package com.quavolin.core.bean;

import java.io.Serializable;

/**
 * 数据模型类的基类集成用这个接口，同时增加类的反序列化功能（需要继续的加可以放在这里）
 */
public interface BBBaseBean extends Serializable {

}
