// Stand-in for the framework's job element: one step of a job definition.
package com.calnolio.common.dom.taskmanagement.elements;

public abstract class AbstractJobElement {
}
