// Stand-in for the framework's write transaction: a transaction of a write access.
package ln.imdb.txn;

public class WriteTransaction extends Transaction {
}
