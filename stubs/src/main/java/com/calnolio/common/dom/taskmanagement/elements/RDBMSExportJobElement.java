// Stand-in for the framework's RDBMS export job element: the export to a relational database.
package com.calnolio.common.dom.taskmanagement.elements;

public class RDBMSExportJobElement extends AbstractJobElement {
}
