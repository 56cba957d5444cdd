package com.tornevan.MenMao;

/**
 * One game that the exit dialog offers.
 */
public class MoreGameItem
{
    public String PackageName;
}
