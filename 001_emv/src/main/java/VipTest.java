/*
 * Socket test harness for exchanging work orders as newline-terminated text. One mode listens on
 * TCP port 44441 in a background thread and prints every line each client sends; the other
 * connects to port 44442 and sends one JSON work order. main picks the mode from its single
 * argument, and any other argument count or value only prints start. Both modes report to standard
 * output and return nothing to the caller.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONStringer;

/**
 * 工单收发测试。
 *
 */
public class VipTest {
    
    /**
     * 用法：
     * 接收工单测试：VipTest testRecevieCompanyWo
     * 发送工单测试：VipTest testVipWoReceiver
     */
    public static void main(String[] args) {
        System.out.println("start...");
        if (args.length == 1) {
            if ("testRecevieCompanyWo".equals(args[0])) {
                VipTest vipTest = new VipTest();
                vipTest.testRecevieCompanyWo();
            } else if ("testVipWoReceiver".equals(args[0])) {
                VipTest vipTest = new VipTest();
                vipTest.testVipWoReceiver();
            }
        }
    }
    /**
     * 收工单测试
     */
    public void testRecevieCompanyWo() {
        // The listener runs on a new non-daemon thread, so this method returns at once but the JVM
        // keeps running while the thread loops.
        Thread thread = new Thread(new RecieveCompanyWoThread());
        thread.start();
    }
    
    /**
     * 发工单测试。
     */
    public void testVipWoReceiver() {
        Socket socket = null;
        PrintWriter out = null;
        // The target host can be overridden with the vipRemoteIp system property; only the port is
        // fixed.
        String remoteIp = System.getProperty("vipRemoteIp", "192.168.0.65");
        
        int remotePort = 44442;
        try {
            System.out.println(remoteIp +",send...");
            socket = new Socket(remoteIp, remotePort);
            out = new PrintWriter(socket.getOutputStream());
            
            String msg = "";
            
            //{"msgType":"1","woId":"vip123456781","woType":"3","areaCode":"024","deviceType":"1","deviceIp":"192.168.0.222","shelfId":"0","frameId":"0","slotId":"1","portId":"24","readCommunity":"aaa","writeCommunity":"bbb"}
            msg = new JSONStringer().object()//
                .key("msgType").value("1")//
                .key("woId").value("vip123456781")//
                .key("woType").value("3")//
                .key("areaCode").value("024")//
                .key("deviceType").value("1")//
                .key("deviceIp").value("192.168.0.222")//
                .key("shelfId").value("0")//
                .key("frameId").value("0")//
                .key("slotId").value("1")//
                .key("portId").value("24")//
                .key("readCommunity").value("aaa")//
                .key("writeCommunity").value("bbb")//
            .endObject().toString();
            System.out.println("msg="+msg);
            // println appends a line separator, so the receiver can read the JSON as one line;
            // flush pushes it out before the streams are closed.
            out.println(msg);
            out.flush();
            System.out.println("CompanyWorkorder send OK!");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If the connection failed, out is still null and out.close throws
            // NullPointerException, which the empty catch below absorbs.
            try {
                out.close();
                out = null;
                socket.close();
                socket = null;
            } catch (Exception e2) {
            }
        }
    }
    
    
    /**
     * 收工单线程
     */
    class RecieveCompanyWoThread implements Runnable {
        /**
         * Holds the current connection so the finally block can close it when accept or reading
         * ends the loop with an exception.
         */
        Socket socket = null;
        
        public void run() {
            try {
                // Clients are served one at a time: the next accept happens only after the current
                // client has closed its side.
                ServerSocket server = new ServerSocket(44441);
                BufferedReader in = null;
                
                while (true) {
                    System.out.println("accept wait");
                    socket = server.accept();
                    System.out.println("client ip="+socket.getInetAddress().getHostAddress());
                    in = new BufferedReader(new InputStreamReader(
                            socket.getInputStream()));
                    try {
                        String s = null;
                        // Reads until end of stream; the final null from readLine is also printed,
                        // as >null, before the loop stops.
                        do {
                            s = in.readLine();
                            System.out.println(">" + s);
                        } while (s != null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closing the socket also closes its reader.
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
