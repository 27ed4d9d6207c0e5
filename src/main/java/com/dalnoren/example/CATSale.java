package com.dalnoren.example;

import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CATService18;

/**
 * A POS application's sale on the CAT named SetefiCAT in jpos.xml:
 * java com.dalnoren.example.CATSale 12.50
 */
public class CATSale
{
	public static void main(String[] args) throws Exception
	{
		JposServiceConnection connection = JposServiceLoader.findService("SetefiCAT");
		connection.connect();
		CATService18 cat = (CATService18) connection.getService();

		cat.setDeviceEnabled(true);
		System.out.println("State: " + cat.getState());
		cat.directIO(1, null, args[0]);
		if (cat.getClaimed())
		{
			cat.getApprovalCode();
			System.out.println("Center result code: " + cat.getCenterResultCode());
			System.out.println("Card: " + cat.getCardCompanyID());
			// the payment media is known only for an approved sale
			if ("01".equals(cat.getCenterResultCode()))
				System.out.println("Payment media: " + cat.getPaymentMedia());
			System.out.println("Payment detail: " + cat.getPaymentDetail());
		}
		System.out.println("Check health: " + cat.getCheckHealthText());
		cat.close();
		connection.disconnect();
	}
}
