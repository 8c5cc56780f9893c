// Stand-in for the framework's internal job element: the server's internal maintenance step.
package com.calnolio.common.dom.taskmanagement.elements;

public class LNInternalJobElement extends AbstractJobElement {
}
