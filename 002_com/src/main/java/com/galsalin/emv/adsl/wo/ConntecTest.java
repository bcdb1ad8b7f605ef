/*
 * Command-line harness that repeatedly exercises database connections from background threads.
 * main starts one thread running run, which picks a loop by the first argument: "0" selects the
 * pool test and any other value the long-connection test. Each loop wakes every 10 minutes
 * (10*60*1000 = 600000 ms) and starts one tester thread and one logging thread, so a tester that
 * hangs or dies does not stop later rounds or the log line. Each tester makes six attempts (i from
 * 0 to 5) and catches errors per attempt, so one failure does not end the round.
 */
package com.galsalin.emv.adsl.wo;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据库长连接和连接池测试程序
 */
public class ConntecTest implements Runnable{
    private final static Log log= LogFactory.getLog(ConntecTest.class);
    private String code = "";
    
    /**
     * 用于日志打印，检测如果连接数据库进程死了此进程是否继续
     */
    private final class printLog4jThread implements Runnable{
        public void run() {
            log.info("*********************检测如果连接数据库进程死了此进程是否继续*********************");
        }
    }
    
    /**
     * 每隔 10 分钟测试一次连接池
     */
    private final class runpoolConnect implements Runnable{
        public void run() {
            try{
                // The loop never exits on its own; only an exception, such as an interrupt during
                // sleep, ends it after printing the stack trace.
                while(true){
                    new Thread(new poolConnect()).start();
                    new Thread(new printLog4jThread()).start();
                    Thread.sleep(10*60*1000);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    } 
    
    /**
     * 每隔 10 分钟测试一次长连接
     */
    private final class runLongConnect implements Runnable{
        public void run() {
            try{
                while(true){
                    new Thread(new longConnect()).start();
                    new Thread(new printLog4jThread()).start();
                    Thread.sleep(10*60*1000);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 连接池测试线程，初始化连接池并取连接 6 次
     */
    private final class poolConnect implements Runnable{
        public void run() {
            Connection conn = null;
            log.info("开始连接池连接测试");
            for(int i = 0;i<=5;i++){
                try{
                    log.info("测试连接池"+i);
                    // The pool class is initialized again on every attempt before a connection is
                    // fetched; a null connection is neither closed nor logged as success.
                    com.galsalin.emv.db.DbConn.getInstance().initializtion();
                    conn = com.galsalin.emv.db.DbConn.getInstance().getConn();
                    if(conn!=null){
                        conn.close();
                        log.info("测试连接池"+i+"成功");
                    }
                }catch(Exception e){
                    log.info("测试连接池"+i+"失败");
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 长连接测试线程，取长连接并关闭 6 次
     */
    private final class longConnect implements Runnable{
        public void run() {
            Connection conn = null;
            log.info("开始长连接测试");
            for(int i = 0;i<=5;i++){
                try{
                    log.info("准备长连接测试"+i);
                    // This fetches the shared connection held by this package's DbConn and closes
                    // it. The next attempt's getConn then runs its probe on a closed connection,
                    // which fails, so a new connection is built through createCon.
                    conn = com.galsalin.emv.adsl.wo.DbConn.getInstance().getConn();
                    if(conn!=null){
                        conn.close();
                        log.info("测试长连接"+i+"成功");
                    }
                }catch(Exception e){
                    log.error("长连接失败!");
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    public static void main(String[] args) throws Exception{
        // Without an argument only a prompt is logged and no test runs.
        if(args.length==0){
            log.info("请输入代码 0，1");
        }else{
            new Thread(new ConntecTest(args[0])).start();
        }
    }
    
    public ConntecTest(String codes){
        this.code = codes;
    }
    
    public void run(){
        // Any value other than "0", including "1", selects the long-connection test.
        if(code.equals("0")){
            new Thread(new runpoolConnect()).start();
        }else{
            new Thread(new runLongConnect()).start();
        }
    }
    
    
}
