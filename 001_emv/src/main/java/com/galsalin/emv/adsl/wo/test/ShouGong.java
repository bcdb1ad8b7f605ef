/*
 * Replays saved order files. For i from 1 to num it reads ./backup/zhoulog/i.log, parses the text
 * with WoParser and hands it to a new SingleTicketProcessThread, passing false as the second
 * argument. A file that fails to read or parse is printed and skipped, and the loop goes on to the
 * next number.
 */
package com.galsalin.emv.adsl.wo.test;

import com.galsalin.emv.adsl.wo.core.SingleTicketProcessThread;
import com.galsalin.emv.adsl.wo.core.WoParser;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class ShouGong implements Runnable{
	private int num;
	public ShouGong(int num){
		this.num = num;
	}
	public void run() {
		byte[] buffer = new byte[2048];
		int len;
		for(int i=1;i<=num;i++){
			try {
					System.out.println("开始处理第"+i+"个文件");
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream("./backup/zhoulog/"+i+".log"));
				  ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
				  while((len=bis.read(buffer))!=-1){
					  fileBytes.write(buffer,0,len);
				  }
				  // The saved orders are GBK, like the message bodies; decoded whole so no character is split.
				  String fileContent = fileBytes.toString("GBK");
				  WoParser woParser = new WoParser();
				  EAI_LNNC eaiWo = woParser.parseXMLData(fileContent);
				  new Thread(new SingleTicketProcessThread(fileContent,false,eaiWo)).start();
				  bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
 
 
 /**
  * Splits a '|'-separated list into one byte per field, so "1|-2|3" becomes {1, -2, 3}. A field
  * that is not numeric or lies outside -128 to 127 throws NumberFormatException.
  */
 private static byte[] getMessageId(String strMessageId) {
		String[] ids = strMessageId.split("\\|");
		byte[] result = new byte[ids.length];
		int len = ids.length;
		for (int i = 0; i < len; i++)
			result[i] = Byte.parseByte(ids[i]);
		return result;
 }
}
