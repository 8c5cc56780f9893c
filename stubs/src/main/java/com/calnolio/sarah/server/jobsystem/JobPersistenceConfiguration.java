// Stand-in for the framework's job persistence settings: plain, job results are kept in memory for the run.
package com.calnolio.sarah.server.jobsystem;

public class JobPersistenceConfiguration {
}
