// Stand-in for tourguide.tourguide.Overlay (TourGuide library): asks TourGuide to dim the screen behind the tip.
package tourguide.tourguide;

public class Overlay {
}
