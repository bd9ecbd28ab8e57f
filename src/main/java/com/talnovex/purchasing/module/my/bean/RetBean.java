package com.talnovex.purchasing.module.my.bean;

import com.talnovex.purchasing.utils.BaseRet;

/**
 * 只带 code 和 msg 的返回
 */
public class RetBean extends BaseRet {
}
