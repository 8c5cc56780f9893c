// Stand-in for the framework's data types used by column logs: text columns are quoted in CSV.
package com.calnolio.lisa.datawrapper.data;

public enum DataTypes {
    DATETIME,
    VARCHAR_UNLIMITED
}
