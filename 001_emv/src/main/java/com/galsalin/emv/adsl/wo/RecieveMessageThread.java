/*
 * Runs a receive loop on one IBM MQ queue. Each get blocks until a message arrives, the body is
 * decoded as GBK with all line breaks stripped, and the trimmed MQ format decides the handling.
 * C1702C bodies go through WoParser. On success, an Ack 0 reply echoing the parsed ConfigBO is put
 * to the request's reply-to queue and a new SingleTicketProcessThread takes the ticket; parse
 * failures and repeats get Ack 1 or Ack 2 replies instead. Replies are tied to the request by its
 * message id and built as XML by buildReplyMsg with escapeXml. The loop runs until setRun(false)
 * is seen or an error escapes the per-message handler, and then the queue is closed.
 */
package com.galsalin.emv.adsl.wo;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.galsalin.emv.adsl.wo.common.Constants;
import com.galsalin.emv.adsl.wo.core.SingleTicketProcessThread;
import com.galsalin.emv.adsl.wo.core.WoParser;
import com.galsalin.emv.adsl.wo.core.WoReceiveFailureException;
import com.galsalin.emv.adsl.wo.core.WoRepeatException;
import com.galsalin.emv.adsl.wo.dom.ConfigBO;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.adsl.wo.dom.ReqBO;
import com.galsalin.emv.helpers.WorkOrderContentUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * :监听线程，从WMQ输出队列从取走工单并解析
 */
public class RecieveMessageThread implements Runnable {

    private static final Log log = LogFactory.getLog(RecieveMessageThread.class);

    private MQQueueManager qmgr;
    private String outputqName;
    /**
     * Volatile so that setRun called from another thread is seen by the loop; the flag is only
     * checked after a get returns, which with an unlimited wait means after the next message or a
     * failed get.
     */
    private volatile boolean isRun = true;

    /**
     * SimpleDateFormat keeps internal state; here it is only reached from run's own loop, through
     * sendAckMessage and then buildReplyMsg.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public RecieveMessageThread(MQQueueManager qmgr, String outputqName) {
        this.qmgr = qmgr;
        this.outputqName = outputqName;
    }

    @Override
    public void run() {
        MQQueue inQueue = null;
        try {
            // Opens the queue for input in its default shared mode and also for output; this
            // thread only gets from the handle.
            int openOptions = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_OUTPUT;
            inQueue = qmgr.accessQueue(this.outputqName, openOptions);
            log.info("Queue:" + outputqName + " has been opened\n");
            MQMessage inMsg = new MQMessage();
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            // With no syncpoint each get removes the message at once, so a message whose handling
            // fails afterwards is not put back on the queue; the unlimited wait makes get block
            // until a message arrives.
            gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_NO_SYNCPOINT;
            gmo.waitInterval = MQC.MQWI_UNLIMITED;
            while (isRun) {
                try {
                    // clearMessage drops the previous body, and resetting both ids to NONE makes
                    // the next get match any message rather than only one carrying the ids the
                    // last get filled in.
                    inMsg.clearMessage();
                    inMsg.messageId = MQC.MQMI_NONE;
                    inMsg.correlationId = MQC.MQCI_NONE;
                    inQueue.get(inMsg, gmo);
                    log.info("Message has been received");
                    int length = inMsg.getDataLength();
                    // Bodies of 0 or 1 byte are logged and skipped, with no reply sent.
                    if (length > 1) {
                        log.info("inMsg.messageType is: " + inMsg.messageType);
                        // Saved so the reply can go to the queue the sender named.
                        String replyToQueueName = inMsg.replyToQueueName;
                        byte[] buffer = new byte[length];
                        inMsg.readFully(buffer);
                        String msgBody = new String(buffer, "GBK");
                        // The CRLF pair is removed first, then any lone carriage return or line
                        // feed, so for example a\r\nb\nc becomes abc and the body holds no line
                        // breaks at all.
                        msgBody = msgBody.replaceAll("\r\n", "");
                        msgBody = msgBody.replaceAll("\r", "");
                        msgBody = msgBody.replaceAll("\n", "");
                        String msgFormat = inMsg.format;

                        // 工单日志
                        Log originWoLog = LogFactory.getLog("com.galsalin.emv.adsl.wo.originWoLog");
                        originWoLog.debug("xmlmsg:\n" + msgBody);

                        if (msgFormat != null) {
                            // The MQ format field is fixed-width and blank-padded, so it is
                            // trimmed before it is compared.
                            msgFormat = msgFormat.trim();
                            if (msgFormat.equals(Constants.MSG_TYPE_C1702C)) {
                                log.info("收到1702工单：" + WorkOrderContentUtil.findWoId(msgBody));
                                
                                WoParser parser = new WoParser();
                                try {
                                    // The ack goes out before processing starts, and because
                                    // sendAckMessage logs and swallows its own errors, the
                                    // processing thread still starts if the reply cannot be put;
                                    // each ticket gets a new thread of its own.
                                    EAI_LNNC eai = parser.parseXMLData(msgBody);
                                	 ReqBO reqBO = eai.getReqBO();
                                	ConfigBO configBO = eai.getConfigBO();                      
                                    log.info("回执1702工单：" + reqBO.getWoId());
									sendAckMessage(replyToQueueName, msgFormat, inMsg.messageId,reqBO.getWoId(), Constants.WO_RECEIVE_SUCCESS, configBO); // 向MQ发送接收成功的原始消息
									Thread thread = new Thread(new SingleTicketProcessThread(msgBody, false, eai));
									thread.start();

								} catch (WoReceiveFailureException e) {
									log.error(e);
									AdslLog.logWoErrorFormat("收到非法格式的工单，此单忽略不作处理，直接发送错误回执：", msgBody);
									// No ticket was parsed, so the Ack 1 reply carries an empty
									// WoId and a fresh ConfigBO, whose blank fields go out as
									// empty elements.
									sendAckMessage(replyToQueueName, msgFormat, inMsg.messageId, "", Constants.WO_RECEIVE_FAILURE, new ConfigBO()); // 向MQ发送接收失败的原始消息
								} catch (WoRepeatException e) {
									AdslLog.logWoErrorFormat("收到重复工单，此单忽略不作处理，直接发送回执：", msgBody);
									// The repeat exception carries the ticket id, so the Ack 2
									// reply still names the ticket.
									sendAckMessage(replyToQueueName, msgFormat, inMsg.messageId, e.getWoid(),Constants.WO_REPEAT, new ConfigBO()); // 向MQ发送重复单的原始消息
								} catch (Exception e) {
									log.error(e);
									AdslLog.logWoErrorFormat("收到非法格式的工单，此单忽略不作处理，直接发送错误回执：", msgBody);
									// Any other exception is answered like a parse failure, with
									// Ack 1.
									sendAckMessage(replyToQueueName, msgFormat, inMsg.messageId, "", Constants.WO_RECEIVE_FAILURE, new ConfigBO()); // 向MQ发送接收失败的原始消息
								}
                            }else if (msgFormat.equals(Constants.MSG_TYPE_C1703C)) {
                                // C1703C bodies are only logged; no reply is sent and no thread is
                                // started.
                                log.info("收到1703工单：" + WorkOrderContentUtil.findWoId(msgBody));

                            }else{
                                log.error("收到未知格式的工单消息，格式为" + msgFormat);
                                AdslLog.logWoErrorFormat("收到不是" + Constants.MSG_TYPE_C1702C + "的工单[" + msgFormat + "]，忽略不作处理：", msgBody);
                            }
                        } else {
                            log.error("收到msgFormat为空的工单，忽略不作处理，继续接收下一条。");
                        }
                    } else {
                        log.error("收到长度不大于0的工单消息，忽略不作处理，继续接收下一条。");
                    }
                } catch (Exception e) {
                    // Caught per message, so a failed get or decode skips only that message and
                    // the loop goes on; if the sleep below is interrupted, the
                    // InterruptedException reaches the outer catch and ends the thread.
                    log.error(e.getMessage(), e);
                    // Pause before the next get, so a queue whose every get fails is not polled in a hot loop.
                    Thread.sleep(1000);
                }
            }

        } catch (Exception e) {
            // Reached when the queue cannot be opened or an error escapes the inner handler, which
            // ends the thread.
            log.error(e.getMessage(), e);
        } finally {
            log.info("关闭队列和队列管理器");
            try {
                // Only the queue is closed here; the queue manager was passed in and stays open
                // for its owner.
                if (inQueue != null) {
                    inQueue.close();
                }
            } catch (MQException e) {
                log.error(e);
            }
        }
    }

    /**
     * The request's message id becomes the reply's correlation id, the usual MQ request-reply
     * pairing, so the sender can match the reply to its request. Every error is logged and
     * swallowed, so callers never see a failed reply.
     */
    private void sendAckMessage(String replyToQueueName, String msgFormat, byte[] correlationId, String woID, String ack, ConfigBO configBO) {
        try {
            MQMessage outMsg = new MQMessage();
            outMsg.format = msgFormat; // "C1702C"
            outMsg.messageType = MQC.MQMT_REPLY;
            outMsg.feedback = 65538;
            outMsg.correlationId = correlationId;
            String ackMsgText = buildReplyMsg(woID, ack, configBO);
            log.debug("构造回执消息体内容" + woID + ":" + ackMsgText);
            outMsg.writeString(ackMsgText);
            qmgr.put(replyToQueueName, outMsg);
            log.debug(woID + " Reply successful,To:" + replyToQueueName);
        } catch (Exception e) {
            log.error("发送1702工单已接收的回执失败");
            log.error(e.toString(), e);
        }
    }


	/**
	 * Builds the reply as one XML string: ResBO holds the ticket id and ack code, and ConfigBO
	 * echoes the request's fields in a fixed order. Each blank field becomes an empty element (a
	 * null TO gives <TO/>), and each non-blank value is escaped. A null woID is appended as the
	 * text null, since escapeXml returns null and StringBuffer.append writes that.
	 */
	private String buildReplyMsg(String woID, String ack, ConfigBO configBO) {
		StringBuffer msgText = new StringBuffer("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		msgText.append("<!DOCTYPE BO1702><EAI_LNNC><ReqBO/><ResBO><WoId>");
		msgText.append(escapeXml(woID)).append("</WoId><Ack>").append(ack).append("</Ack></ResBO><ConfigBO>");
		
		if (StringUtils.isNotBlank(configBO.getTo()))
			msgText.append("<TO>").append(escapeXml(configBO.getTo())).append("</TO>");
		else
			msgText.append("<TO/>");

		if (StringUtils.isNotBlank(configBO.getSt()))
			msgText.append("<ST>").append(escapeXml(configBO.getSt())).append("</ST>");
		else
			msgText.append("<ST/>");

		// ET is the only field not taken from configBO; it holds the time the reply is built, to
		// the millisecond.
		msgText.append("<ET>").append(sdf.format(new Date())).append("</ET>");

		if (StringUtils.isNotBlank(configBO.getStat()))
			msgText.append("<Stat>").append(escapeXml(configBO.getStat())).append("</Stat>");
		else
			msgText.append("<Stat/>");

		if (StringUtils.isNotBlank(configBO.getIndex()))
			msgText.append("<Index>").append(escapeXml(configBO.getIndex())).append("</Index>");
		else
			msgText.append("<Index/>");

		if (StringUtils.isNotBlank(configBO.getMsg()))
			msgText.append("<Msg>").append(escapeXml(configBO.getMsg())).append("</Msg>");
		else
			msgText.append("<Msg/>");

		if (StringUtils.isNotBlank(configBO.getOperSeqId()))
			msgText.append("<OperSeqId>").append(escapeXml(configBO.getOperSeqId())).append("</OperSeqId>");
		else
			msgText.append("<OperSeqId/>");

		if (StringUtils.isNotBlank(configBO.getA1()))
			msgText.append("<A1>").append(escapeXml(configBO.getA1())).append("</A1>");
		else
			msgText.append("<A1/>");
		if (StringUtils.isNotBlank(configBO.getA2()))
			msgText.append("<A2>").append(escapeXml(configBO.getA2())).append("</A2>");
		else
			msgText.append("<A2/>");

		if (StringUtils.isNotBlank(configBO.getA3()))
			msgText.append("<A3>").append(escapeXml(configBO.getA3())).append("</A3>");
		else
			msgText.append("<A3/>");

		if (StringUtils.isNotBlank(configBO.getA4()))
			msgText.append("<A4>").append(escapeXml(configBO.getA4())).append("</A4>");
		else
			msgText.append("<A4/>");
		if (StringUtils.isNotBlank(configBO.getA5()))
			msgText.append("<A5>").append(escapeXml(configBO.getA5())).append("</A5>");
		else
			msgText.append("<A5/>");

		msgText.append("</ConfigBO></EAI_LNNC>");

		return msgText.toString();

	}

	/**
	 * Escapes the five predefined XML entities, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 * null returns null.
	 */
	public static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Sized to the input; each entity expansion grows the buffer as needed.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The loop stops only after its blocked get returns, as described at isRun.
	 */
	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
}
