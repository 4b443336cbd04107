/*
 * One shared AtomicLong hands out ids, and incrementAndGet gives concurrent callers distinct
 * values, the first being 1.
 */
package com.cisco.wfframework.obj;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives each task of this engine a distinct id.
 */
public final class WFTaskIDGenerator
{
    private static final WFTaskIDGenerator INSTANCE = new WFTaskIDGenerator();

    private final AtomicLong last = new AtomicLong(0);

    private WFTaskIDGenerator()
    {
    }

    public static WFTaskIDGenerator instance()
    {
        return INSTANCE;
    }

    public long next()
    {
        return last.incrementAndGet();
    }
}
