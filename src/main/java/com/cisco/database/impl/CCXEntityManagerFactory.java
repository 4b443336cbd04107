/*
 * Keeps one shared instance that holds the config data sources, the historical data source and two
 * persistence unit names, and uses them to build up to three static factory beans: a primary and a
 * secondary one for the config sources and one for the historical source. setCDS, setHDS and init
 * each store their value and then call reinit, which does nothing until init has run. After that,
 * reinit creates any missing bean and gives it its name and data source. init must come after
 * setCDS, because reinit indexes the config array. Static getters return the beans or the
 * Hibernate SessionFactory behind them, and destroyEMF tears the beans down and clears the stored
 * settings.
 */
package com.cisco.database.impl;

import com.cisco.log.Log;

import java.util.Collection;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.ejb.EntityManagerFactoryImpl;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * 
 * This class extends LocalContainerEntityManagerFactoryBean and provides APIs to manage EntityManagerFactory objects
 * for primary and secondary databases.
 * 
 */
public class CCXEntityManagerFactory extends LocalContainerEntityManagerFactoryBean
{
	private static Log log = DatabaseManagerImpl.instance().getLog();
	/**
	 * Eagerly created holder of the settings; the three static beans are separate instances that
	 * reinit creates.
	 */
	private static CCXEntityManagerFactory instance = new CCXEntityManagerFactory();
	private String cdsPUName;
	private String hdsPUName;
	/**
	 * Filled in the collection's iteration order by setCDS; index 0 backs the primary bean and
	 * index 1 the secondary one.
	 */
	private DataSource cdsArray[];
	private DataSource hds;
	private static CCXEntityManagerFactory cds1emf;
	private static CCXEntityManagerFactory cds2emf;
	private static CCXEntityManagerFactory hdsemf;
	/**
	 * Until this is set by init, the setters only store their values; destroyEMF clears it again.
	 */
	private boolean init = false;

	private CCXEntityManagerFactory()
	{
	}

	public static CCXEntityManagerFactory getInstance()
	{
		return instance;
	}

	/**
	 * @param dataSourceList
	 *            The dataSourceList to set.
	 */
	public synchronized void setCDS(Collection<DataSource> dataSourceList)
	{
		// A null or empty collection throws before the array is replaced, so the earlier sources
		// stay in place.
		if(dataSourceList != null && dataSourceList.size() != 0)
		{
			log.debug("setCDS :: size of dataSourceList = " + dataSourceList.size());
			cdsArray = new DataSource[dataSourceList.size()];
			int i = 0;
			for(DataSource ds : dataSourceList)
			{
				cdsArray[i++] = ds;
			}
		}
		else
		{
			throw new NullPointerException("Config Data Source is NULL");
		}
		reinit();
	}

	/**
	 * @param hds
	 *            The hds to set.
	 */
	public synchronized void setHDS(DataSource hds)
	{
		if(hds == null){
			throw new NullPointerException("Historical Data Source is NULL");
		}
		log.debug("setHDS done");
		this.hds = hds;
		reinit();
	}

	private static void debug(String msg)
	{
		System.out.println(msg);
	}

	private static void info(String msg)
	{
		System.out.println(msg);
	}

	public static CCXEntityManagerFactory getCDSPrimaryEMFBean()
	{
		log.debug("getCDSPrimaryEMFBean :: " + (cds1emf == null ? "is Null" : "is Valid"));
		return cds1emf;
	}

	public static SessionFactory getCDSPrimarySF()
	{
		log.debug("getCDSPrimarySF");
		// Casts to Hibernate's implementation to reach its SessionFactory; call this only after
		// init has created the primary bean.
		EntityManagerFactoryImpl emf = (EntityManagerFactoryImpl) cds1emf.getNativeEntityManagerFactory();
		SessionFactory sf = emf.getSessionFactory();
		return sf;
	}

	public static SessionFactory getCDSSecondarySF()
	{
		log.debug("getCDSSecondarySF");
		EntityManagerFactoryImpl emf = (EntityManagerFactoryImpl) cds2emf.getNativeEntityManagerFactory();
		SessionFactory sf = emf.getSessionFactory();
		return sf;
	}

	public static CCXEntityManagerFactory getCDSSecondaryEMFBean()
	{
		log.debug("getCDSSecondaryEMFBean :: " + (cds2emf == null ? "is Null" : "is Valid"));
		return cds2emf;
	}

	public static CCXEntityManagerFactory getHDSEMFBean()
	{
		log.debug("getHDSPrimaryEMFBean :: " + (hdsemf == null ? "is Null" : "is Valid"));
		return hdsemf;
	}

	public synchronized Boolean isSecondaryEnabled()
	{
		// True only when the last reinit found a second config source.
		return cds2emf == null ? false : true;
	}

	public void init(String cdsPUName, String hdsPUName)
	{
		log.debug("cdsPUName = " + cdsPUName + " hdsPUName = " + hdsPUName);
		this.cdsPUName = cdsPUName;
		this.hdsPUName = hdsPUName;
		init = true;
		reinit();
	}

	/**
	 * Destroys the EntityManagerFactory objects and clears the configuration.
	 */
	public void destroyEMF()
	{
		try
		{
			log.debug("destroyEMF invoked");
			// If any destroy call throws, the remaining destroy and clearing steps below are
			// skipped.
			cds1emf.destroy();
			// the secondary factory exists only when a secondary data source was configured
			if(cds2emf != null)
				cds2emf.destroy();
			hdsemf.destroy();
			cdsArray = null;
			hds = null;
			cdsPUName = null;
			hdsPUName = null;
			init = false;
		}
		catch(Exception e)
		{
		}
	}

	private void reinit()
	{
		if(init == false)
			return;

		// Existing beans are reused, so a later setCDS or setHDS only changes the name and data
		// source on the same objects.
		if(cds1emf == null)
		{
			log.debug("Creating Primary CDS entity mananger facotry");
			cds1emf = new CCXEntityManagerFactory();
		}
		cds1emf.setPersistenceUnitName(cdsPUName);
		if(cdsArray[0] == null)
		{
			throw new NullPointerException("Primary Config Data Source is NULL");

		}
		cds1emf.setDataSource(cdsArray[0]);

		if(hdsemf == null)
		{
			log.debug("Creating HDS entity mananger facotry");
			hdsemf = new CCXEntityManagerFactory();
		}
		hdsemf.setPersistenceUnitName(hdsPUName);
		if(cdsArray[0] == null)
		{
			throw new NullPointerException("Historical Data Source is NULL");
		}
		hdsemf.setDataSource(hds);

		// a secondary factory is only set up when a second config data source is present
		if(cdsArray.length == 1 || cdsArray[1] == null)
		{
			cds2emf = null;
			return;
		}
		if(cds2emf == null)
		{
			log.debug("Creating Secondary CDS entity mananger facotry");
			cds2emf = new CCXEntityManagerFactory();
		}
		// The secondary bean uses the same persistence unit name as the primary one.
		cds2emf.setPersistenceUnitName(cdsPUName);
		cds2emf.setDataSource(cdsArray[1]);
	}
}
