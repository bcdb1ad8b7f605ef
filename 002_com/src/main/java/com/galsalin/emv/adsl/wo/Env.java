/*
 * Gives one shared instance and a public log; getEmvHome reads the EMV environment variable afresh
 * on each call and returns null when it is unset.
 */
package com.galsalin.emv.adsl.wo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 运行环境：程序主目录（环境变量 EMV）和公用日志
 */
public class Env {
    public static final Log log = LogFactory.getLog(Env.class);

    private static final Env env = new Env();

    private Env() {
    }

    public static Env getInstance() {
        return env;
    }

    /**
     * @return 环境变量 EMV 的值，未设置时为 null
     */
    public String getEmvHome() {
        return System.getenv("EMV");
    }
}
