// Stand-in for the maker's ad SDK statistics: the operation code of its protocol-105 lines.
package com.cs.bd.statistics;

public class BaseSeq105OperationStatistic {
    public static int sOperationCode = 105;
}
