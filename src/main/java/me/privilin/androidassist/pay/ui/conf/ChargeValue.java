/*
 * Enumerates preset charge amounts as plain integers, plus lower and upper bounds, each read back
 * through getChargeValue; pay_min holds the same 10 as pay_10.
 */
package me.privilin.androidassist.pay.ui.conf;

public  enum ChargeValue {
	pay_10(10),
	pay_30(30),
	pay_50(50),
	pay_100(100),
	pay_300(300),
	pay_500(500),
	pay_1000(1000),
	pay_3000(3000),
	pay_5000(5000),
	pay_min(10),
	pay_max(100000);
	
	int value;
	ChargeValue(int value){
		this.value = value;
	}
	public int getChargeValue(){
        return value;
    }

};
