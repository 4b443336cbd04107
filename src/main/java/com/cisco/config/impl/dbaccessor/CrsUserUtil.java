/*
 * Turns a ConfigQuery on CRS users into the text of an SQL WHERE clause, passes it to CrsUserDAO
 * to read or delete users, and converts the user entities that come back into ConfigImportRecord
 * objects. getCondition always starts with a filter on active users, then adds one AND term for
 * each field the query sets. String values are quoted with their single quotes doubled.
 * Capabilities become a bitwise test, and keyPadMapping under LIKE becomes a prefix match.
 * getCondition also stores the query's schema, which convertToCIR uses later, so readAll always
 * builds the condition before converting.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.app.impl.Mnemonics;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.persistence.dao.CrsUserDAO;
import com.cisco.persistence.entities.CrsUserEntity;
import com.cisco.user.impl.cme.UserConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Supports conversion of query to SQL condition and from
 * CrsUserEntity to ConfigImportRecord
 *
 */
public class CrsUserUtil implements LogLevels, Mnemonics, Constants {
    /**
     * Log message key used when the capabilities value is not an integer.
     */
    public static final String PARSE_ERROR = "PARSE_ERROR";
    /**
     * Set on each getCondition call and reused by convertToCIR for every record it builds.
     */
    private ConfigSchema schema = null;
    private static final Log log = DBAccessor.log;

    public CrsUserUtil() {
    }

    /**
     * The condition string is passed to the DAO as is; a null DAO result gives an empty list.
     */
    public List readAll(ConfigQuery q, CrsUserDAO dao) throws ConfigException {
        // get the condition
        String condition = getCondition(q);
        return convertToCIR(dao.readCrsUser(condition));
    }

    /**
     * Uses the same condition as readAll and passes it to the DAO's transactional delete, so the
     * same active-user filter applies.
     */
    public void deleteAll(ConfigQuery q, CrsUserDAO dao)
        throws ConfigException {
        // get the condition
        String condition = getCondition(q);
        dao.txDeleteCrsUserGroup(condition);
    }

    /**
     * Because the clause always starts with WHERE active = 't', every filter can be appended with
     * AND. Each string filter appends the column, the SQL operator text, a quote, the escaped
     * value and a closing quote. For example, resourceLoginID jo'e with operator 0 adds AND
     * resourceLoginID = 'jo''e'. An operator code outside 0 to 5 makes DbUtil throw
     * ConfigException.
     */
    public String getCondition(ConfigQuery query)
        throws ConfigException {
        StringBuffer condition = new StringBuffer(200);
        schema = query.getSchema();
        String val = null;
        Object obj = null;
        // always have to add this condition for Users
        condition.append(" WHERE active = 't' ");
        obj = query.getValue("resourceLoginID");

        if (obj != null) {
            val = schema.getColumn("resourceLoginID").encode(obj);
            condition.append(" AND resourceLoginID ");
            // The query's operator code for this field picks the SQL operator text, such as = or
            // LIKE.
            condition.append(DbUtil
                .operatorToSqlForStr(query.getOperator("resourceLoginID")));
            condition.append(" '");

            // The log level is checked before the message is built, so the strings are only
            // concatenated when XDEBUG2 logging is on.
            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() resourceLoginID before parsing="
                           + val);
            }

            // Doubling single quotes keeps a value such as O'Neil inside the quoted SQL literal,
            // where it becomes O''Neil.
            condition.append(com.cisco.config.impl.dbaccessor.DbUtil.parse(val));
            condition.append("' ");

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() resourceLoginID after parsing="
                           + com.cisco.config.impl.dbaccessor.DbUtil.parse(val)
                           + " and condition = " + condition.toString());
            }
        }

        // Capabilities ignore the query operator and require every requested bit to be set. For
        // example, a value of 5 adds AND bitand(capabilities, 5) = 5, which matches rows that have
        // bits 1 and 4 set.
        obj = query.getValue("capabilities");

        if (obj != null) {
            val = schema.getColumn("capabilities").encode(obj);

            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2,
                          "CrsUser-getCondition() capabilites=" + val);
            }

            condition.append(" AND bitand(capabilities, ");

            // The encoded value is parsed twice, once for each side of the comparison. If it is
            // not an integer, the clause already holds the partial bitand text, but nothing is
            // returned because an exception is thrown.
            try {
                condition.append(Integer.parseInt(val));
                condition.append(") = ");
                condition.append(Integer.parseInt(val));
            } catch (Exception e) {
                // The bad value is logged with the PARSE_ERROR key and then rethrown as a checked
                // ConfigException that keeps the original cause.
                log.log(PARSE_ERROR, new Object[] { val, "CrsUser", e });
                throw new ConfigException(
                                          "Error in Parsing User capabilites "
                                          + val, e);
            }
        }

        // Same pattern as resourceLoginID, applied to the last name column.
        obj = query.getValue("resourceLastName");

        if (obj != null) {
            val = schema.getColumn("resourceLastName").encode(obj);
            condition.append(" AND resourceLastName ");
            condition.append(DbUtil
                .operatorToSqlForStr(query.getOperator("resourceLastName")));
            condition.append(" '");

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() resourceLastName before parsing="
                           + val);
            }

            condition.append(com.cisco.config.impl.dbaccessor.DbUtil.parse(val));

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() resourceLastName after parsing="
                           + com.cisco.config.impl.dbaccessor.DbUtil.parse(val));
            }

            condition.append("' ");
        }

        // Same pattern, applied to the first name column.
        obj = query.getValue("resourceFirstName");

        if (obj != null) {
            val = schema.getColumn("resourceFirstName").encode(obj);
            condition.append(" AND resourceFirstName ");
            condition.append(DbUtil
                .operatorToSqlForStr(query.getOperator("resourceFirstName")));
            condition.append(" '");

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() resourceFirstName before parsing="
                           + val);
            }

            condition.append(com.cisco.config.impl.dbaccessor.DbUtil.parse(val));

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() resourceFirstName after parsing="
                           + com.cisco.config.impl.dbaccessor.DbUtil.parse(val));
            }

            condition.append("' ");
        }

        // The query key "extension" maps to the agentExtension column, not to a column with the
        // same name.
        obj = query.getValue("extension");

        if (obj != null) {
            val = schema.getColumn("extension").encode(obj);
            condition.append(" AND agentExtension ");
            condition.append(DbUtil
                .operatorToSqlForStr(query.getOperator("extension")));
            condition.append(" '");

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() agentExtension before parsing="
                           + val);
            }

            condition.append(com.cisco.config.impl.dbaccessor.DbUtil.parse(val));

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() agentExtension after parsing="
                           + com.cisco.config.impl.dbaccessor.DbUtil.parse(val));
            }

            condition.append("' ");
        }

        // Same quoted-string pattern, applied to the primary extension column.
        obj = query.getValue("primaryExtension");

        if (obj != null) {
            val = schema.getColumn("primaryExtension").encode(obj);
            condition.append(" AND primaryExtension ");
            condition.append(DbUtil
                .operatorToSqlForStr(query.getOperator("primaryExtension")));
            condition.append(" '");

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() primaryExtension before parsing="
                           + val);
            }

            condition.append(com.cisco.config.impl.dbaccessor.DbUtil.parse(val));

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() primaryExtension after parsing="
                           + com.cisco.config.impl.dbaccessor.DbUtil.parse(val));
            }

            condition.append("' ");
        }
        
        // keyPadMapping keeps the operator text in a variable because the closing of its literal
        // depends on whether the operator is LIKE.
        obj = query.getValue("keyPadMapping");

        if (obj != null) {
            val = schema.getColumn("keyPadMapping").encode(obj);

            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2,
                          "CrsUser-getCondition() keyPadMapping="
                          + val);
            }

            condition.append(" AND keyPadMapping ");
            
            String opString = DbUtil.operatorToSqlForStr(query.getOperator("keyPadMapping"));
            
            condition.append( opString);
            
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "opString is---------------" + opString + "--------");
            }

            condition.append(" '");

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() keyPadMapping before parsing="
                           + val);
            }

            condition.append(com.cisco.config.impl.dbaccessor.DbUtil.parse(val));

            if (log.isEnabled(XDEBUG2)) {
                log
                    .debug(XDEBUG2,
                           "CrsUser-getCondition() keyPadMapping after parsing="
                           + com.cisco.config.impl.dbaccessor.DbUtil.parse(val));
            }
            
            // operatorToSqlForStr returns the uppercase "LIKE" for code 4, so the case-insensitive
            // comparison matches it. "NOT LIKE" does not match, so it gets a plain closing quote.
            if ("like".equalsIgnoreCase(opString))
            {
            	if (log.isEnabled(XDEBUG2)) {
            	    log.debug(XDEBUG2, "match: opString is-----------" + opString + "----------");
            	}
            	
            	// A trailing % turns LIKE into a prefix match. For example, 52 gives keyPadMapping
            	// LIKE '52%', which matches 520 and 5299.
            	condition.append("%' ");
            }
            else
            {
            	if (log.isEnabled(XDEBUG2)) {
            	    log.debug(XDEBUG2, "NOT match: opString is-----------" + opString + "----------");
            	}
            	
            	condition.append("' ");
            }
            
        }

        // With no filters set, the result is just the active-user WHERE clause, so every active
        // user is read or deleted.
        return condition.toString();
    }

    /**
     * Turns each CrsUserEntity into a ConfigImportRecord with the schema stored by getCondition,
     * the resource ID as record ID, the UserConfig class, an empty description and seven
     * positional values.
     */
    @SuppressWarnings("unchecked")

	private List convertToCIR(List entities) {

		// A null list is logged as a count of 0 rather than failing.
		log.debug(DEBUG, "CrsUserUtil.convertToCIR got " + (entities == null ? 0 : entities.size()));

		List recs = new ArrayList();

		if (entities == null) {
			return recs;
		}

		CrsUserEntity entity;
		// Positions are login ID, capabilities as a decimal string, last name, first name,
		// extension, primary extension and keypad mapping.
		String[] values = new String[7];
		Iterator itr = entities.iterator();

		try {
			while (itr.hasNext()) {
				entity = (CrsUserEntity) itr.next();
				values[0] = entity.getResourceLoginID();
				values[1] = String.valueOf(entity.getCapabilities());
				values[2] = entity.getResourceLastName();
				values[3] = entity.getResourceFirstName();
				values[4] = entity.getExtension();
				values[5] = entity.getPrimaryExtension();
				values[6] = entity.getKeyPadMapping();

				recs.add(new ConfigImportRecord(schema, entity
						.getCreateDateTime(), (entity.getCrsUserPK())
						.getResourceID(), UserConfig.class, "", values, entity
						.getPrivateData()));
			}
		}
		catch (Exception e) {
			// Any failure, such as an element that is not a CrsUserEntity, is logged and ends the
			// conversion with an unchecked exception, so no partial list is returned.
			log.debug(DEBUG, "Failed in CrsUserUtil.convertToCIR", e);
			throw new IllegalStateException("Failed in CrsUserUtil.convertToCIR", e);
		}
		log.debug(DEBUG, "CrsUserUtil.convertToCIR returning " + recs.size());
		return recs;
	}

}
