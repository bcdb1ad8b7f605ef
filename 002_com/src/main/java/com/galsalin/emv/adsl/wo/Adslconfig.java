package com.galsalin.emv.adsl.wo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Settings of the TL1 provisioning daemon, read once from $EMV/conf/adsl.tl1.properties (one key
 * per field).
 */
public class Adslconfig {
    private static Log log = LogFactory.getLog(Adslconfig.class);

    /** UDP notices are run at once when more than MIN minutes have passed since the last run. */
    public static String MIN = null;

    /** ...and also when more than NUM notices have been held back since then. */
    public static String NUM = null;

    /** Address other machines reach this collector on (tb_CollectMachine.MachineNatIp). */
    public static String MACHINE_NAT_IP = null;

    /** Pause in ms between the tries of a failed Huawei MOD-ADSLPORT / ACT-ADSLPORT. */
    public static long SLEEP_TIME = 0;

    static {
        String filePath = Env.getInstance().getEmvHome() + "/conf/adsl.tl1.properties";
        InputStream inStream = null;
        Properties property = new Properties();
        try {
            inStream = new FileInputStream(filePath);
            property.load(inStream);
            MIN = property.getProperty("MIN").trim();
            NUM = property.getProperty("NUM").trim();
            MACHINE_NAT_IP = property.getProperty("MACHINE_NAT_IP").trim();
            SLEEP_TIME = Long.parseLong(property.getProperty("SLEEP_TIME").trim());
        } catch (IOException e) {
            log.error("读取配置文件" + filePath + "错误");
            log.error(e, e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    log.error(e, e);
                }
            }
        }
    }
}
