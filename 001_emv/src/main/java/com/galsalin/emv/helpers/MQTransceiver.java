/*
 * Wraps a client connection to one IBM MQ queue manager for sending and receiving raw byte
 * messages. The constructor connects at once over host, port and channel. setSendQname and
 * setReceiveQname then open the queues that sendMsg and receiveMsg use, so they must be called
 * first. receiveMsg can instead open a named queue for a single get, and finalize closes both
 * queues and disconnects.
 */
package com.galsalin.emv.helpers;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MQTransceiver {

	private static final Log log = LogFactory.getLog(MQTransceiver.class);

	String hostname;

	int port;

	String channel;

	String qmgrname;

	int ccsid;

	String sendQname;

	String receiveQname;

	MQQueueManager qMgr = null;

	MQQueue sendQ = null;

	MQQueue receiveQ = null;

	/**
	 * Holds the text of the most recent failure and is overwritten by each one; it starts empty.
	 */
	String errmsg = "";

	/**
	 * 默认ccsid(系统默认)
	 *
	 * @param hostname
	 * @param port
	 * @param channel
	 * @param qmgrname
	 */
	public MQTransceiver(String hostname, int port, String channel,
						 String qmgrname) {
		this(hostname, port, channel, qmgrname, -1);
	}

	/**
	 * A ccsid of zero or below leaves the CCSID property unset, so the queue manager's default
	 * applies; the four-argument constructor passes -1. A connection failure is logged and turned
	 * into an IllegalArgumentException, so no instance exists without qMgr.
	 */
	public MQTransceiver(String hostname, int port, String channel,
						 String qmgrname, int ccsid) {
		this.hostname = hostname;
		this.port = port;
		this.channel = channel;
		this.qmgrname = qmgrname;
		this.ccsid = ccsid;

		Hashtable connectionProperties = new Hashtable();
		connectionProperties.put(MQC.TRANSPORT_PROPERTY, MQC.TRANSPORT_MQSERIES);
		connectionProperties.put(MQC.HOST_NAME_PROPERTY, hostname);
		connectionProperties.put(MQC.PORT_PROPERTY, new Integer(port));
		connectionProperties.put(MQC.CHANNEL_PROPERTY, channel);
		if (ccsid > 0)
			connectionProperties.put(MQC.CCSID_PROPERTY, new Integer(ccsid));
		try {
			qMgr = new MQQueueManager(qmgrname, connectionProperties);
		} catch (MQException e) {
			errmsg = "创建MQ管理器[" + qmgrname + "]异常";
			log.error(errmsg, e);
			throw new IllegalArgumentException(errmsg);
		}
	}

	public void setSendQname(String sendQname) {
		this.sendQname = sendQname;
		// Opens the queue for putting messages and for inquiring attributes. The MQOO constants
		// are separate bit flags, so adding them combines them.
		int qOptioin = MQC.MQOO_OUTPUT + MQC.MQOO_INQUIRE;
		try {
			sendQ = qMgr.accessQueue(sendQname, qOptioin);
		} catch (MQException e) {
			errmsg = "访问MQ发送队列[" + sendQname + "]异常";
			log.error(errmsg, e);
			throw new IllegalArgumentException(errmsg);
		}
	}

	public void setReceiveQname(String receiveQname) {
		this.receiveQname = receiveQname;
		// Opens the queue for getting, with shared or exclusive access taken from the queue's own
		// definition.
		int qOptioin = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_INQUIRE;
		try {
			receiveQ = qMgr.accessQueue(receiveQname, qOptioin);
		} catch (MQException e) {
			errmsg = "访问MQ接收队列[" + receiveQname + "]异常";
			log.error(errmsg, e);
			throw new IllegalArgumentException(errmsg);
		}
	}

	/**
	 * 默认MQMessage.format
	 *
	 * @param msgBytes
	 * @param putOptions
	 * @throws IOException
	 */
	public void sendMsg(byte[] msgBytes, MQPutMessageOptions putOptions)
			throws IOException {
		sendMsg(msgBytes, putOptions, MQC.MQFMT_NONE);
	}

	public void sendMsg(byte[] msgBytes, MQPutMessageOptions putOptions,
		 String format) throws IOException {
		// 分配MQ消息空间
		MQMessage qMsg = new MQMessage();
		// The format is set as given; the two-argument overload passes MQFMT_NONE, the default.
		qMsg.format = format;

		// 将字节数组写入MQ消息
		qMsg.write(msgBytes);

		// sendQ is null until setSendQname succeeds, so sending earlier throws
		// NullPointerException. The MQException is logged with its cause, but the IOException
		// thrown carries only the message.
		try {
			// 将消息放入发送队列
			sendQ.put(qMsg, putOptions);
		} catch (MQException e) {
			errmsg = "通过MQ队列[" + this.sendQname + "]发送消息异常";
			log.error(errmsg, e);
			throw new IOException(errmsg);
		}
	}

	/**
	 * 默认接收队列
	 *
	 * @param getOptions
	 * @return
	 * @throws IOException
	 */
	public byte[] receiveMsg(MQGetMessageOptions getOptions) throws IOException {
		return receiveMsg(getOptions, null);
	}

	/**
	 * 根据队列名选择队列
	 *
	 * @param getOptions
	 * @return
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public byte[] receiveMsg(MQGetMessageOptions getOptions, String qName)
			throws IOException {
		// 从接收队列中收取消息和options
		MQQueue queue = receiveQ;
		MQMessage retrievedMessage = new MQMessage();
		// A named queue is opened just for this call, closed after it, and replaces receiveQ only
		// locally. The error text below names that queue instead of receiveQname.
		if (qName != null) {
			int qOptioin = MQC.MQOO_INPUT_AS_Q_DEF + MQC.MQOO_INQUIRE;
			try {
				queue = qMgr.accessQueue(qName, qOptioin);
			} catch (MQException e) {
				errmsg = "访问MQ接收队列[" + qName + "]异常";
				log.error(errmsg, e);
				throw new IllegalArgumentException(errmsg);
			}
		}

		// With a null qName and setReceiveQname never called, queue is null here and the get
		// throws NullPointerException.
		try {
			queue.get(retrievedMessage, getOptions);
		} catch (MQException e) {
			errmsg = "通过MQ队列[" + (qName == null ? this.receiveQname : qName)
					+ "]接收消息异常";
			log.error(errmsg, e);
			throw new IOException(errmsg);
		} finally {
			// Only the per-call queue is closed, and receiveQ stays open for later calls. A close
			// failure is only logged, so it never replaces the get result or its exception.
			if (qName != null) {
				try {
					queue.close();
				} catch (MQException e) {
					log.error("关闭MQ接收队列[" + qName + "]异常", e);
				}
			}
		}
		log.info("接收到的消息的format: " + retrievedMessage.format);

		// The fresh message's data length is its whole body, so readFully copies every byte; an
		// empty message gives a zero-length array.
		int length = retrievedMessage.getDataLength();
		byte[] msgBytes = new byte[length];
		retrievedMessage.readFully(msgBytes);
		return msgBytes;
	}

	@Override
	public void finalize() throws Throwable {
		// Queues are closed before the connection is dropped, and each field is nulled so a
		// repeated call skips it. An MQException at any step is logged and skips the steps after
		// it.
		try {
			// 关闭发送队列
			if (this.sendQ != null) {
				this.sendQ.close();
				this.sendQ = null;
			}
			// 关闭接收队列
			if (this.receiveQ != null) {
				this.receiveQ.close();
				this.receiveQ = null;
			}
			// 断开连接
			if (this.qMgr != null) {
				this.qMgr.disconnect();
				this.qMgr = null;
			}
		} catch (MQException e) {
			log.error("释放MQ资源时异常: " + "Completion Code: " + e.completionCode
					+ " Reason Code: " + e.reasonCode, e);
		}
		super.finalize();
	}

}
