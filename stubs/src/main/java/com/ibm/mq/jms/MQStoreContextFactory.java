/*
 * Stand-in for the JNDI context that IBM MQ's JMS administration provides: no MQ queue manager can
 * run here, so this InitialContextFactory hands out the JMS stand-in over the MQI stand-in's file
 * store (see com.ibm.mq.MQQueueManager).
 *
 *   INITIAL_CONTEXT_FACTORY=com.ibm.mq.jms.MQStoreContextFactory
 *   PROVIDER_URL=file:<store root>/<queue manager>   e.g. file:/tmp/emv-mq/NM_ICS.queue.manager
 *
 * lookup("queue:///NAME") gives queue NAME of that queue manager, lookup("queue://QM/NAME") queue
 * NAME of queue manager QM; any other name gives the QueueConnectionFactory of the PROVIDER_URL's
 * queue manager. So the JNDI_*Queue keys of the controller's property file take queue:///NAME and
 * JNDI_ConnectionFactory any other name. Other Context members fail (no context behind them).
 */
package com.ibm.mq.jms;

import java.io.File;
import java.net.URI;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class MQStoreContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		Object url = environment.get(Context.PROVIDER_URL);
		File queueManagerDir;
		try {
			queueManagerDir = new File(new URI(String.valueOf(url)));
		} catch (Exception e) {
			ConfigurationException ce = new ConfigurationException("PROVIDER_URL must be file:<store root>/<queue manager>, not " + url);
			ce.setRootCause(e);
			throw ce;
		}
		return new StoreContext(queueManagerDir.getParent(), queueManagerDir.getName());
	}

	/** Lazy InitialContext: lookup is answered here, the other members find no context. */
	static class StoreContext extends InitialContext {
		private final String storeRoot;
		private final String queueManagerName;

		StoreContext(String storeRoot, String queueManagerName) throws NamingException {
			super(true);
			this.storeRoot = storeRoot;
			this.queueManagerName = queueManagerName;
		}

		public Object lookup(String name) throws NamingException {
			if (!name.startsWith("queue://"))
				return new MQQueueConnectionFactory(storeRoot, queueManagerName);
			int slash = name.indexOf('/', 8);
			if (slash < 0 || slash == name.length() - 1)
				throw new NameNotFoundException("queue name missing in " + name);
			return new MQQueue(name.substring(8, slash), name.substring(slash + 1));
		}

		public Object lookup(Name name) throws NamingException {
			return lookup(name.toString());
		}
	}
}
