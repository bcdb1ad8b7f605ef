/*
 * Declares how a configuration instance template ID or index is obtained from a ConfigParameter
 * and then marked as taken.
 */
package com.galsalin.emv.adsl.wo.ci;

import com.galsalin.emv.adsl.wo.common.Constants;

public interface InstanceGenerator extends Constants {
	/**
	 * 返回C7102中"配置实例模板ID"/"配置实例索引"的值.
	 */
	public int[] getConfigInstanceID(ConfigParameter configParameter) throws Exception;
	
	/**
	 * 更新"配置实例模板ID"/"配置实例索引"的值，即该值已被占用.
	 */
	public boolean updateConfigCmd(String configTicketID, String configInstanceIDNew, String configInstanceIDOld, boolean needReverse, int aORx);
}
