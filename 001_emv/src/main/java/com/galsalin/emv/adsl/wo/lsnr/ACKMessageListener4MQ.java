/*
 * Polls an IBM MQ response queue in a loop and dispatches each reply by its MQ format field.
 * Single replies are parsed here by singleReplyMessageProcess, and batch replies go to a new
 * BatchTicketProcessThread. run sets the static MQEnvironment, opens the queue and blocks on get
 * until a message arrives. isRun is static and volatile, so every instance shares it and other
 * threads see its changes. To stop the loop, call setIsRun(false) and then release; release puts
 * an empty message that wakes the blocked get, so the loop sees the flag and closes the queue.
 */
package com.galsalin.emv.adsl.wo.lsnr;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.galsalin.emv.adsl.wo.common.AdslDAO;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.core.BatchTicketProcessThread;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.adsl.wo.dom.ResBO;
import com.galsalin.emv.adsl.wo.dom.Timeout_ReqBO;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.apache.commons.digester.Digester;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ACKMessageListener4MQ implements Runnable{

	private Properties properties;
	private static volatile boolean isRun = true;
	private static final SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	private static final Log log = LogFactory.getLog(ACKMessageListener4MQ.class);
	
	public ACKMessageListener4MQ(Properties prop){
		this.properties = prop;
	}
	
	public void run() {
		
		// MQEnvironment fields are static, so these settings also govern the connection that
		// sendBlankMsg opens later.
		MQEnvironment.hostname = properties.getProperty("hostname");
		MQEnvironment.properties.put(MQC.TRANSPORT_PROPERTY,MQC.TRANSPORT_MQSERIES);
		MQEnvironment.CCSID = Integer.parseInt(properties.getProperty("ccsid"));
		MQEnvironment.port = Integer.parseInt(properties.getProperty("port"));
		MQEnvironment.channel = properties.getProperty("channel");
		MQQueueManager qMgr = null;
		MQQueue responseQueue = null;
		MQMessage dataMsg = null;
		MQGetMessageOptions gmo = null;
		// The flags are distinct bits, so adding them equals OR-ing them: the queue is opened for
		// input with its default sharing, and for output.
		int openOptions = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_OUTPUT;
		try{
			qMgr = new MQQueueManager(properties.getProperty("qmgr"));
			responseQueue = qMgr.accessQueue(properties.getProperty("responseq"), openOptions);
			dataMsg = new MQMessage();
			gmo = new MQGetMessageOptions();			
			// Without syncpoint the get removes the message at once; there is no backout, so a
			// message whose handling fails is not delivered again.
			gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_NO_SYNCPOINT;
			// Unlimited: the get waits without a time limit, so the loop only rechecks isRun after
			// some message arrives.
			gmo.waitInterval = MQC.MQWI_UNLIMITED;	
			// With MQMO_NONE, the message and correlation IDs left in the reused dataMsg by the
			// previous get do not restrict which message is taken next.
			gmo.matchOptions = MQC.MQMO_NONE;
			while(isRun){
				try{
					responseQueue.get(dataMsg, gmo);
				  int length = dataMsg.getDataLength();
				  // An empty message, such as the one release puts, is skipped here, which returns
				  // control to the isRun check.
				  if(length==0){
					  continue;
				  }
				  
				  try{
					  byte[] buffer = new byte[length];
					  dataMsg.readFully(buffer);
					  String msgBody = new String(buffer,"GBK");
					  String msgFormat = dataMsg.format;
					  String putTime   = sdf.format(dataMsg.putDateTime.getTime());
					  byte[] correlationId = dataMsg.messageId;	
					  if(msgFormat!=null) msgFormat = msgFormat.trim();
					  log.info(new StringBuffer("收到综服").append(putTime).append("发出的格式为").
							  append(msgFormat).append("的回执消息:").append(msgBody).toString());	
					  //目前仅支持 单条结果回退、批量结果回退
					  if(msgFormat.equals(Constants.MSG_TYPE_C7102C)){
						  singleReplyMessageProcess(msgBody,false);
					  }
					  else if(msgFormat.equals(Constants.MSG_TYPE_C7103C)){
						  // Each batch reply runs on its own thread, so the loop goes straight
						  // back to the queue without waiting for it.
						  new Thread(new BatchTicketProcessThread(msgBody,msgFormat,correlationId,false)).start();
					  }//其它格式的消息，暂不处理
					  else{
						  log.warn("收到未知格式的回执消息，格式为"+msgFormat);
					  }
				  }catch(EOFException eofe){
					  log.warn("收到一条空消息");
				  }
				  // Clears the reused message before the next get; any exception other than
				  // EOFException skips this step and lands in the outer catch.
				  dataMsg.clearMessage();
				}
				catch(Exception e){
					log.error(e);
				}			
			}
			
			// Reached only after isRun turns false; the log line is written only when the queue is
			// closed and the manager is both disconnected and closed.
			responseQueue.close();			
			qMgr.disconnect();
			qMgr.close();
			if (!responseQueue.isOpen() && !qMgr.isConnected() && !qMgr.isOpen())
				log.info("综服回执消息接收线程停止运行");
		}
		catch(Exception e){
			log.error(e.getMessage(),e);
		}
	}
	
	public void setIsRun(boolean runFlag){
		isRun = runFlag;
	}
	
	/**
	 * Puts an empty message on the response queue so that a run loop blocked in its unlimited get
	 * returns; any error is logged, not rethrown.
	 */
	public void release(){
		try {
			sendBlankMsg();
		} catch (Exception e) { 
			log.error(e.getMessage(),e);
		}		
	}
	private void sendBlankMsg()throws Exception{
		MQPutMessageOptions pmo = new MQPutMessageOptions();
		// Asks MQ to generate a new message ID; under syncpoint the message stays invisible to
		// getters until the commit below.
		pmo.options = pmo.options + MQC.MQPMO_NEW_MSG_ID;
		pmo.options = pmo.options + MQC.MQPMO_SYNCPOINT;
		int openOptions = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_OUTPUT;
		
		MQQueueManager qmgr = new MQQueueManager(properties.getProperty("qmgr"));
		MQQueue rspQ = qmgr.accessQueue(properties.getProperty("responseq"), openOptions);
		
		rspQ.put(new MQMessage(),pmo);
		qmgr.commit();
        rspQ.close();
        qmgr.disconnect();
		qmgr.close();
	}
	/**
	 * Parses a single-reply XML body with Digester into an EAI_LNNC holding a ResBO, a
	 * Timeout_ReqBO, or both. A ResBO with both WoId and Ack sets the ticket status to that Ack
	 * and returns. Otherwise, or if that update throws, a ReqBO with a WoId marks the ticket -1
	 * and sends a UDP message built from its fields. useJMS is passed through to the
	 * UDPMessageListener.
	 */
	static void singleReplyMessageProcess(String msgBody,boolean useJMS) {
		EAI_LNNC eai = null;
		ResBO resBO = null;
		Timeout_ReqBO reqBO = null;

		Digester digester = new Digester();
		digester.setValidating(false);
		// Do not resolve external entities in incoming messages
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}
		// Configure the resBO portion of the message
		digester.addObjectCreate("EAI_LNNC", EAI_LNNC.class);
		digester.addObjectCreate("EAI_LNNC/ResBO", ResBO.class);
		digester.addCallMethod("EAI_LNNC/ResBO/WoId", "setWoId", 0);
		digester.addCallMethod("EAI_LNNC/ResBO/Ack", "setAck", 0);
		digester.addSetNext("EAI_LNNC/ResBO", "setResBO");
		// Configure the reqBO portion of the message
		digester.addObjectCreate("EAI_LNNC/ReqBO", Timeout_ReqBO.class);
		digester.addCallMethod("EAI_LNNC/ReqBO/ResultInfo", "setResultInfo", 0);
		digester.addCallMethod("EAI_LNNC/ReqBO/WoId", "setWoId", 0);		
		digester.addCallMethod("EAI_LNNC/ReqBO/DisposeTime", "setDisposeTime", 0);		
		digester.addCallMethod("EAI_LNNC/ReqBO/ResultFlag", "setResultFlag", 0);
		digester.addSetNext("EAI_LNNC/ReqBO", "setTReqBO");

		// The text is encoded back to GBK, the charset both listeners decoded it with, so the
		// parser reads the bytes the queue delivered.
		byte[] dataBytes = msgBody.getBytes(java.nio.charset.Charset.forName("GBK"));
		InputStream is = new ByteArrayInputStream(dataBytes);
		try {
		  Object rootObj = digester.parse(is);
		  is.close();
		  // A parse that yields no EAI_LNNC root ends processing without any log entry.
		  if (rootObj == null || !(rootObj instanceof EAI_LNNC)) 
			  return;
		  eai = (EAI_LNNC) rootObj;
		  resBO = eai.getResBO();
		  reqBO = eai.getTReqBO();
		} catch (Exception e) {
		  log.error(e.getMessage(), e);
		  return;
		}
		if (resBO != null && resBO.getWoId()!=null && resBO.getAck()!=null) {
			  log.debug("process ReplyMessage 处理综服回执消息, " + resBO.getWoId() + "->" + resBO.getAck());
			  try {
				AdslDAO.updateTicketStatus(resBO.getWoId(), resBO.getAck());
				return;
			  } catch (Exception e) {
				log.error(e.getMessage(), e);
			  }
		}
			if (reqBO != null && reqBO.getWoId()!=null) {
				log.debug("process ReplyMessage timeout, " + reqBO.getWoId());
			  	String time = reqBO.getDisposeTime();
			  	// The current time is the fallback when DisposeTime is blank or cannot be
			  	// converted.
			  	Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			  	try {
			  		if(StringUtils.isNotBlank(time)) {
			  			StringBuffer execTime = new StringBuffer();
			  			// DisposeTime is read as 14 digits in year, month, day, hour, minute and
			  			// second order and rearranged into the yyyy-mm-dd hh:mm:ss form that
			  			// Timestamp.valueOf needs. A shorter value makes substring throw, and the
			  			// catch keeps the current time.
			  			execTime.append(time.substring(0, 4)).append("-").append(time.substring(4, 6)).append("-"); 
			  			execTime.append(time.substring(6, 8)).append(" ").append(time.substring(8, 10)).append(":");
			  			execTime.append(time.substring(10, 12)).append(":").append(time.substring(12, 14));
			  			timestamp = Timestamp.valueOf(execTime.toString());
			  		} else {
						log.error("exetime is blank");
			  		}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			  
				try {
					// The status is set to -1 before the UDP send, so it stays set even when
					// parsing ResultFlag as a long throws.
					AdslDAO.updateTicketStatus(reqBO.getWoId(), "-1");
					UDPMessageListener listener = new UDPMessageListener(useJMS);
					listener.sendMsg(reqBO.getWoId(), timestamp , Long.parseLong(reqBO.getResultFlag()),reqBO.getResultInfo(),1);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			} 
			else {
				log.error("process ReplyMessage exception!");
			}
	}	
}
