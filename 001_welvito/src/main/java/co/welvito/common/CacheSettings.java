/*
 * Holds three integers read per ad type by the parser, where a missing field arrives as 0; the
 * values are fixed at construction and only read afterwards.
 */
package co.welvito.common;

public class CacheSettings
{
    private int cacheSize = 0;
    private int nthreads0 = 0;
    private int nthreads = 0;
    
    public CacheSettings(int cacheSize, int nthreads0, int nthreads)
    {
        this.cacheSize = cacheSize;
        this.nthreads0 = nthreads0;
        this.nthreads = nthreads;
    }
    
    
    public int getCacheSize()
    {
        return cacheSize;
    }

    public int getNthreads0()
    {
        return nthreads0;
    }
    
    public int getNthreads()
    {
        return nthreads;
    }
    
}
