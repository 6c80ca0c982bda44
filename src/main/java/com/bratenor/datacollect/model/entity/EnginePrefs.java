package com.bratenor.datacollect.model.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The one row of the "enginePrefs" table: the engine variant. The id is always 0, so a second
 * insert is a conflict and becomes an update.
 */
@Entity(tableName = "enginePrefs")
public class EnginePrefs
{
	@PrimaryKey
	private int id = 0;

	private int variant = -1;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getVariant()
	{
		return variant;
	}

	public void setVariant(int variant)
	{
		this.variant = variant;
	}
}
