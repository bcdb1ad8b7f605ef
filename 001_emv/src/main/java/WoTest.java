/*
 * Two manual entry points for the work-order pipeline. main parses a fixed XML file with WoParser
 * and hands its request, response and config parts to PonWoProcesser. main2 reads a file named on
 * the command line and runs it through a SingleTicketProcessThread.
 */
import com.galsalin.emv.adsl.wo.core.SingleTicketProcessThread;
import com.galsalin.emv.adsl.wo.core.WoParser;
import com.galsalin.emv.adsl.wo.dom.EAI_LNNC;
import com.galsalin.emv.pon.wo.process.PonWoProcesser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class WoTest {

	/**
	 * @param args
	 */
	public static void main(String[] args) {
        WoParser woParser = new WoParser();
        // The name is relative, so it resolves against the working directory.
        String filename = "1103309000000380.xml";
        File file = new File(filename);
        try {
			EAI_LNNC eaiWo = woParser.parserBO1702(file);
			PonWoProcesser ponWoProcesser = new PonWoProcesser();
			ponWoProcesser.process(eaiWo.getReqBO(), eaiWo.getResBO(), eaiWo.getConfigBO(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public static void main2(String[] args) throws Exception{
		if (args.length >= 1) {
			StringBuffer sb = new StringBuffer();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(args[0]));
                String str;
                // Lines are joined without separators, so the parser sees the XML as one line; if
                // reading fails partway, the partial text is still parsed.
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                }
            }
            WoParser woParser = new WoParser();
            EAI_LNNC eaiWo = woParser.parseXMLData(sb.toString());
            
            // Gets both the raw XML text and the object parsed from it; main2 returns after
            // starting the thread without waiting for it.
            SingleTicketProcessThread s = new SingleTicketProcessThread(sb.toString(),false,eaiWo);
            Thread t = new Thread(s);
            t.start();
            System.out.println("test...");
		} else {
			System.out.println("useage:WoTest filename");
		}
	}
}
