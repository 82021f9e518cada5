/*
 * A titled group with its list of GoodsAddressEntity choices; GoodsAddressAdapter reads that list
 * directly through the public field.
 */
package com.TelriLia.ExpandableListView;

import java.util.ArrayList;

/**
 * A group title with its choices.
 */
public class AddressProvincesEntity {
	private String provinces;
	public ArrayList<GoodsAddressEntity> addressEntity;

	public String getProvinces() {
		return provinces;
	}

	public void setProvinces(String provinces) {
		this.provinces = provinces;
	}

	public void setAddressEntity(ArrayList<GoodsAddressEntity> addressEntity) {
		this.addressEntity = addressEntity;
	}
}
