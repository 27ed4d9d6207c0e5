/*
 * Creates the service named by the entry's serviceClass property through its public no-argument
 * constructor; the instance must be a DeviceServiceCAT. All instances share one serial driver kept
 * in a static field: the first opens the port and stores its driver, and later ones receive it.
 * resetDevice clears the field so the next instance opens the port again. Any failure is rethrown
 * as a JposException with JPOS_E_NOSERVICE.
 */
package com.dalnoren.jpos;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class SetefiJposServiceInstanceFactory 
												implements JposServiceInstanceFactory
{

		public static  CommSerialFactory  serialFactory = null;
		public static CommSerialDriver serialDevice = null;
		
		public  JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException
		{
				if(!entry.hasPropertyWithName("serviceClass"))
				{
						throw new JposException(JposConst.JPOS_E_NOSERVICE,
												"The JposEntry does not contain the 'serviceClass' property");
				}
				
				JposServiceInstance serviceInstance = null;
				
				try
				{
						String serviceClassName = (String) entry.getPropertyValue("serviceClass");
						Class serviceClass = Class.forName(serviceClassName);
						Class[] params = new Class[0];					
						Constructor ctor = serviceClass.getConstructor(params);
						serviceInstance = (JposServiceInstance) ctor.newInstance(params);	
						
						DeviceServiceCAT ds = (DeviceServiceCAT) serviceInstance;
						if(serialDevice==null){
							ds.open("FiscalPrinter serial", entry);
							serialDevice = ds.getSerial();
						}else{
							ds.setSerial(serialDevice);
						}
	
						ds.setJposEntry(entry);
						
						return serviceInstance;
				}
				catch(Exception e)
				{
						throw new JposException(JposConst.JPOS_E_NOSERVICE,
												"Could not create the service instance!",
												e);
				}		
		}
		
		public static void resetDevice(){
			serialFactory=null;
			serialDevice=null;
		}
}
