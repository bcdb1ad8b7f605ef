package com.galsalin.emv.adsl.wo.util.orm.springjdbc;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Base of the Spring JDBC services. The DataSource of the application context is autowired, and
 * jdbcTemplate runs '?' statements as a JdbcTemplate and ':name' statements given a
 * SqlParameterSource (paramBeanMapper) as a NamedParameterJdbcTemplate.
 */
public class SimpleJdbcSupport {

	protected BeanJdbcTemplate jdbcTemplate;

	@Autowired
	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new BeanJdbcTemplate(dataSource);
	}

	/**
	 * Maps each column to the bean property of the same name, case and underscores ignored.
	 */
	protected <T> RowMapper<T> resultBeanMapper(Class<T> mappedClass) {
		return BeanPropertyRowMapper.newInstance(mappedClass);
	}

	/**
	 * The bean's properties as named parameters: ":ticketUID" takes getTicketUID().
	 */
	protected SqlParameterSource paramBeanMapper(Object entity) {
		return new BeanPropertySqlParameterSource(entity);
	}

	/**
	 * JdbcTemplate plus update with named parameters.
	 */
	public static class BeanJdbcTemplate extends JdbcTemplate {

		private final NamedParameterJdbcTemplate namedTemplate = new NamedParameterJdbcTemplate(this);

		public BeanJdbcTemplate(DataSource dataSource) {
			super(dataSource);
		}

		public int update(String sql, SqlParameterSource paramSource) {
			return namedTemplate.update(sql, paramSource);
		}
	}
}
