package opa.traffic;

public class WfOpaApp
{
}
