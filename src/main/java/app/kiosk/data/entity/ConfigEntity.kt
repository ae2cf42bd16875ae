/*
 * One row of table configuration: primary key id, text in column xml.
 */
package app.kiosk.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "configuration")
data class ConfigEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "xml") val configText: String,
)
