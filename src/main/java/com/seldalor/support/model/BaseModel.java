package com.seldalor.support.model;

/**
 *
 * description: Model类的基类
 */
public abstract class BaseModel {
}
