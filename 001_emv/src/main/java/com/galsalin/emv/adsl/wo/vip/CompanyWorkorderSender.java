/*
 * Forwards strings from a blocking queue to one remote host over a new TCP connection for each
 * string. run blocks on the queue, opens a socket, writes the string as a single line and closes
 * the socket again. The loop ends when the thread is interrupted while it waits on the queue.
 */
package com.galsalin.emv.adsl.wo.vip;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompanyWorkorderSender implements Runnable {
	
	private static final Log log = LogFactory.getLog(CompanyWorkorderSender.class);
	
	private BlockingQueue<String> companyWorkorderQueue;
	
	private Socket socket = null;
	private PrintWriter out = null;
	
	private String remoteIp = "";
	private int remotePort = 0;
	
	public CompanyWorkorderSender(BlockingQueue<String> companyWorkorderQueue,String remoteIp,int remotePort) throws IOException{
		this.companyWorkorderQueue = companyWorkorderQueue;
		this.remoteIp = remoteIp;
		this.remotePort = remotePort;
	}
	
	public void run() {
		log.info("CompanyWorkorderSender.run() Start...");
		for(;;){
			String companyWorkorder = "";

			try {
				// take blocks until an element is available, and an interrupt during the wait
				// breaks out of run.
				companyWorkorder = companyWorkorderQueue.take();
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}

			try{
				log.debug(remoteIp+",send...");
				// Each message gets its own connection, so nothing carries over between messages.
				// A connect failure loses that message: it is logged and not put back on the
				// queue.
				socket = new Socket(remoteIp, remotePort);
				out = new PrintWriter(socket.getOutputStream());
				out.println(companyWorkorder);
				out.flush();	
				log.debug("CompanyWorkorder send OK!");
			}catch(Exception e){
				log.error(remoteIp+"无法连接,工单转发失败");
				log.error(e.getMessage(),e);
			}finally{
				try {					
					// If connecting failed, out is still null and this close throws. The empty
					// catch ignores that, like any other close failure.
					out.close();
					out = null;
					socket.close();
					socket = null;
				} catch (Exception e) {
				}
			}
		}
		log.info("CompanyWorkorderSender.run() End...");
	}
}
