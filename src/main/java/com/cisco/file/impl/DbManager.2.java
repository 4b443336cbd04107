package com.cisco.file.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/*
 * Builds SQL statement strings for the file and folder tables and traces
 * and closes database resources.
 */
public class DbManager implements FileManagerConstants, LogLevels, Mnemonics {
	
	Log log = FileManagerImpl.log;
	private long m_nConnectionCounter = 0;
	private String getStatementString(Class<?> clazz, int nID, String[] sParams) {

		if (log.isEnabled(XDEBUG2)) {
			log.debug(XDEBUG2,
							":DbManager:getStatementString:Class:"
									+ clazz.getName());
		}
		DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
		if (null == dbObject) {
			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG, "DbMgr:getStatementString:Class("
						+ clazz.getName() + "):dbObject couldnt be found");
			}
			return "";
		}
		Table tblFolder = dbObject.m_Tables[0];
		Table tblFile = dbObject.m_Tables[1];
		String sFolderId = tblFolder.name + '.' + tblFolder.m_Columns[0].name;
		String sFilePath = tblFile.name + '.' + tblFile.m_Columns[0].name;
		StringBuilder sStmt = new StringBuilder(32);
		if (nID == 3) {
			sStmt.append("SELECT ");
			sStmt.append(sFolderId);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(tblFolder.name);
			sStmt.append(".");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=?)");
		} else if (nID == 4) {
			sStmt.append("SELECT ");
			sStmt.append(sFilePath);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?");
			sStmt.append(") AND ((");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(")=?))");
		} else if (nID == 5) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 6) {
			sStmt.append("SELECT ");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(sFolderId);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(")");
		} else if (nID == 27) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 28) {
			sStmt.append("SELECT ");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(sFolderId);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(")");
		} else if (nID == 7) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE ((");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(" = '");
			sStmt.append(sParams[0]);
			sStmt.append("') AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("'))");
		} else if (nID == 8) {
			sStmt.append("SELECT ");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFolder.name);
			sStmt.append(".");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append("=?)");
		} else if (nID == 9) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?)");
		} else if (nID == 21) {
			sStmt.append("SELECT fileId FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append("=?)");
		} else if (nID == 23) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?)");
		} else if (nID == 22) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("')");
		} else if (nID == 10) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append(" = ");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 11) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(sFolderId);
			sStmt.append(" = ?)");
		} else if (nID == 13) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append("=?)");
		} else if (nID == 12) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE(");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?)");
		} else if (nID == 14) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFolder.name);
			sStmt.append(" SET ");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[3]);
			sStmt.append("' WHERE (");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=");
			sStmt.append(sParams[4]);
			sStmt.append(")");
		} else if (nID == 15) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[3]);
			sStmt.append("' WHERE ((");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[4]);
			sStmt.append("') AND (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[5]);
			sStmt.append("'))");
		} else if (nID == 25) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFolder.name);
			sStmt.append(" SET ");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=?,");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append("=? WHERE (");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=?)");
		} else if (nID == 16) {
			sStmt.append("INSERT INTO ");
			sStmt.append(tblFolder.name);
			sStmt.append("(");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append(") VALUES (?,?,?,?,?)");
		} else if (nID == 17) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFolder.name);
			sStmt.append(" SET ");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("' WHERE (");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("')");
		} else if (nID == 18) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("' WHERE (");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("') AND (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[3]);
			sStmt.append("')");
		} else if (nID == 19) {
			sStmt.append("INSERT INTO ");
			sStmt.append(tblFile.name);
			sStmt.append(" (");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[5].name);
			sStmt.append(") VALUES(?,?,?,?,?,?)");
		} else if (nID == 20) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append("=?,");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append("=?,");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append("=?,");
			sStmt.append(tblFile.m_Columns[5].name);
			sStmt.append("=? WHERE ((");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("=?) AND  (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?))");
		} else if (nID == 24) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[5].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 26) {
			sStmt.append("{ call getDbSize() }");
		} else if (nID == 29) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(" = ? ");
			sStmt.append(" WHERE ");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(" = ? ");
		} else {
			sStmt.append("");
		}
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "DbManager:getStatementString:Class:"
					+ clazz.getName() + ":Stmt=" + sStmt);
		}
		return sStmt.toString();
	}

	public void traceSQLException(String message, SQLException ex) {
		if (ex != null) {
			log.log("RDS_SQL_EXCEPTION_INFO", new Object[]{message
					+ "result error=" + ex.getSQLState() + " vendor error="
					+ ex.getErrorCode() + " error message =" + ex.getMessage()});
		}
		while (ex != null && ex.getNextException() != null) {
			ex = ex.getNextException();
			log.log("RDS_SQL_EXCEPTION_INFO", new Object[]{message
					+ "result error=" + ex.getSQLState() + " vendor error="
					+ ex.getErrorCode() + " error message =" + ex.getMessage()});
		}
	}

	/**
	 * method to log the sqlcode,sqlstatecode,message of the last
	 * SQLException,sqlwarning to the trace for debugging purposes
	 * 
	 * @param message -
	 *            prefix for the logged text
	 * @param ex -
	 *            the SQLException object
	 * @param sqlWarng
	 *            - the SQLWarning object
	 */

	public void traceSQLException(String message, SQLException ex,
			SQLWarning sqlWarng) {
		traceSQLException(message, ex);
		if (sqlWarng != null) {
			try {
				if (log.isEnabled(XDEBUG2)) {
					log.debug(XDEBUG2, message + "result error="
							+ sqlWarng.getSQLState() + "vendor error ="
							+ sqlWarng.getErrorCode(), sqlWarng);
					log.debug(XDEBUG2, sqlWarng.getMessage());
				}
				while (sqlWarng.getNextWarning() != null) {
					sqlWarng = sqlWarng.getNextWarning();
					if (log.isEnabled(XDEBUG2)) {
						log.debug(XDEBUG2, "Nested SQLException:  "
								+ "error=" + sqlWarng.getSQLState()
								+ " vendor error=" + sqlWarng.getErrorCode(),
								sqlWarng);
						log.debug(XDEBUG2, sqlWarng.getMessage());
					}
				}
			} catch (Exception e) {
				if (log.isEnabled(XDEBUG2)) {
					log.debug(XDEBUG2,
							"exception while checking SQL warning", e);
				}
			}
		}
	}

	/**
	 * method to close database related resources that include Connection
	 * Statement ResultSet; failures while closing are only traced
	 */
	private void closeDbResources(String sFuncName, ResultSet rs, Statement st, Connection con) {
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5, sFuncName + ":closeDbResources:begin"
					+ m_nConnectionCounter);
		}
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException e) {
			if (log.isEnabled(XDEBUG5)) {
				log
						.debug(XDEBUG5, sFuncName
								+ ":closeDbResources:closing resultset failed,resultset might be already closed");
				traceSQLException(sFuncName, e);
			}
		}
		try {
			if (st != null) {
				st.close();
				st = null;
			}
		} catch (SQLException e) {
			if (log.isEnabled(XDEBUG5)) {
				log.debug(XDEBUG5, sFuncName
						+ ":Exception while closing statement" + e);
				traceSQLException(sFuncName, e);
			}
		}
		try {
			if (con != null) {
				try {
					if (log.isEnabled(XDEBUG5)) {
						log.debug(XDEBUG5,
								"marking the connection for auto commit");
					}
					if (!con.isClosed()) {
					con.setAutoCommit(true);
					}
				} catch (SQLException e) {
					if (log.isEnabled(XDEBUG2)) {
						traceSQLException(sFuncName
								+ "closeDbResources:Marking auto commit failed",
								e);
					}
				}
		if (log.isEnabled(XDEBUG5)) {
            log
			.debug(XDEBUG5,"Closing Connections:"+m_nConnectionCounter--);
		}
				con.close();
			}
		} catch (SQLException e) {
			traceSQLException(sFuncName
					+ "closeDbResources:closing connection failed", e);
			m_nConnectionCounter++;
		}
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5, sFuncName + ":closeDbResources:end"
					+ m_nConnectionCounter);
		}
	}
	private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
}
