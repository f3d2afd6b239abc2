package com.zaldania.beautykit.detector;

/**
 * Position and size of one iris, which cannot be changed once built. No unit or coordinate origin
 * is enforced here.
 */
public final class IrisDetection
{
    /**
	 * Coordonnée horizontale du centre de l'iris
	 */
    protected double x;
    
	/**
	 * Coordonnée verticale du centre de l'iris
	 */
    protected double y;
    
	/**
	 * Rayon de l'iris en pixel
	 */
    protected double r;
    
	/**
	 * Hauteur de l'iris en pixel
	 */
    protected double rh;
    
	/**
	 * Constructeur par défaut (non visible)
	 */
	protected IrisDetection()
	{
		// These zeros match the defaults Java already gives double fields. A default-built iris
		// therefore sits at the origin with zero radius and zero height.
		this.x = 0;
		this.y = 0;
		this.r = 0;
		this.rh = 0;
	}
	
	/**
	 * Construit la détection d'un iris à partir des valeurs de position et de mesure
	 * @param x coordonnée horizontale du centre
	 * @param y coordonnée verticale du centre
	 * @param r rayon
	 * @param rh hauteur
	 */
	public IrisDetection(double x, double y, double r, double rh)
	{
		this.x = x;
		this.y = y;
		this.r = r;
		this.rh = rh;
	}
	
	/**
	 * Renvoie le rayon
	 * @return
	 */
	public double getR()
	{
		return r;
	}
	
	/**
	 * Renvoie la hauteur
	 * @return
	 */
	public double getRH()
	{
		return rh;
	}
	
	/**
	 * Renvoie la coordonnée horizontale
	 * @return
	 */
	public double getX()
	{
		return x;
	}
	
	/**
	 * Renvoie la coordonnée verticale
	 * @return
	 */
	public double getY()
	{
		return y;
	}
}
